/*
 * Builds the cells of a TableView that lists FeePayment rows. Each cell is a new TextView with a
 * fixed text size. Column 0 shows the academic year, 1 the term, 2 the fee as a grouped number
 * with a cedi prefix, and 3 the payment date. Any other column gets no view. The long-press
 * variant shows the academic year in column 1 and otherwise falls back to the normal cells. An
 * editable variant writes each keystroke back into the FeePayment row through FeesUpdater.
 */
package com.zalvevia.android.Adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvevia.android.Models.FeePayment;
import com.zalvevia.android.R;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.toolkit.LongPressAwareTableDataAdapter;

import java.text.NumberFormat;
import java.util.List;

public class FeePaymentTableDataAdapter extends LongPressAwareTableDataAdapter<FeePayment> {

    /**
     * setTextSize with a bare number uses scaled pixels, so 14 follows the user's font-size
     * setting.
     */
    private static final int TEXT_SIZE = 14;
    /**
     * Uses the default locale's number format, so grouping and decimal marks depend on the device
     * locale.
     */
    private static final NumberFormat PRICE_FORMATTER = NumberFormat.getNumberInstance();

    public FeePaymentTableDataAdapter(final Context context, final List<FeePayment> data, final TableView<FeePayment> tableView) {
        super(context, data, tableView);
    }

    @Override
    public View getDefaultCellView(final int rowIndex, final int columnIndex, final ViewGroup parentView) {
        // The row object comes from the data list handed to the superclass constructor.
        final FeePayment fee = getRowData(rowIndex);
        View renderedView = null;

        switch (columnIndex) {
            case 0:
                renderedView = renderAcademicYear(fee);
                break;
            case 1:
                renderedView = renderTerm(fee);
                break;
            case 2:
                renderedView = renderFee(fee);
                break;
            case 3:
                renderedView = renderPaymentDate(fee);
                break;
        }

        // A column index outside 0 to 3 matches no case, so null is returned.
        return renderedView;
    }


    @Override
    public View getLongPressCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        final FeePayment fee = getRowData(rowIndex);
        View renderedView = null;

        // Only column 1 differs when long-pressed: it shows the academic year instead of "Term n".
        // Every other column delegates to getDefaultCellView, including its null for unknown
        // columns.
        switch (columnIndex) {

            case 1:
                renderedView = renderAcademicYear(fee);
                break;
            default:
                renderedView = getDefaultCellView(rowIndex, columnIndex, parentView);
                break;
        }

        return renderedView;
    }

    /**
     * Every keystroke in this field is written straight into the row object through
     * FeesUpdater.
     */
    private View renderModeEdit(final FeePayment fee) {
        final EditText editText = new EditText(getContext());
        editText.setText(fee.getPaymentMode());
        editText.setPadding(20, 20, 20, 20);
        editText.setTextSize(TEXT_SIZE);
        editText.setSingleLine();
        editText.addTextChangedListener(new FeesUpdater(fee));
        return editText;
    }

    private View renderAcademicYear(final FeePayment fee) {
        final TextView textView = new TextView(getContext());
        // The leading space and the 40 pixel left padding push the year in further than the other
        // columns.
        textView.setText(" " + fee.getAcadyear());
        textView.setPadding(40, 50, 20, 50);
        textView.setTextSize(TEXT_SIZE);
        return textView;
    }

    private View renderTerm ( final FeePayment fee ) {
        final TextView textView = new TextView(getContext());
        // The term is shown after a fixed label, so a term of 2 appears as "Term 2".
        textView.setText("Term " + fee.getTerm());
        textView.setPadding(20, 20, 10, 20);
        textView.setTextSize(TEXT_SIZE);
        return textView;
    }

    private View renderPaymentDate(final FeePayment fee){
        final TextView textView = new TextView(getContext());
        textView.setText(fee.getPaymentDate());
        textView.setPadding(20, 20, 20, 20);
        textView.setTextSize(TEXT_SIZE);
        return textView;
    }

    private View renderMode(final FeePayment fee) {
        final TextView textView = new TextView(getContext());
        textView.setText(fee.getPaymentMode());
        textView.setPadding(20, 10, 20, 10);
        textView.setTextSize(TEXT_SIZE);
        return textView;
    }

    private View renderFee(final FeePayment fee) {
        // The fee goes through Double.valueOf and then the locale formatter. In an English locale,
        // 1500.5 becomes "Gh₵ 1,500.5", since the default number format groups thousands and keeps
        // up to three fraction digits.
        final String formattedPrice = "Gh₵ " + PRICE_FORMATTER.format(Double.valueOf(fee.getFees()));
        final TextView textView = new TextView(getContext());
        textView.setText(formattedPrice);
        textView.setPadding(20, 10, 20, 10);
        textView.setTextSize(TEXT_SIZE);
        return textView;
    }

    private View renderPaymentDetails(final FeePayment fee){
        final TextView textView = new TextView(getContext());
        textView.setText(fee.getPaymentDetails());
        textView.setPadding(20, 20, 20, 20);
        textView.setTextSize(TEXT_SIZE);
        return textView;
    }

    private View renderFee(final FeePayment fee, final ViewGroup parentView) {
        return getLayoutInflater().inflate(R.layout.payment_item, parentView, false);
    }

    private View renderPaymentMode(final FeePayment fee) {
        return renderString(fee.getPaymentMode());
    }

    /**
     * Shared plain-text cell using the same padding and size as the fee and mode cells.
     */
    private View renderString(final String value) {
        final TextView textView = new TextView(getContext());
        textView.setText(value);
        textView.setPadding(20, 10, 20, 10);
        textView.setTextSize(TEXT_SIZE);
        return textView;
    }

    /**
     * Holds one FeePayment and updates it in place, so the table's data list changes as soon as
     * the user types.
     */
    private static class FeesUpdater implements TextWatcher {

        private FeePayment paymentToUpdate;

        public FeesUpdater(final FeePayment paymentToUpdate) {
            this.paymentToUpdate = paymentToUpdate;
        }

        @Override
        public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
        }

        @Override
        public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // afterTextChanged receives the field's whole current text, so the stored fee always
            // equals the full contents, not a single change.
            paymentToUpdate.setFees(editable.toString());
        }
    }
}
