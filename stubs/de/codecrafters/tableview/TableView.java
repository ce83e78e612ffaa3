// Stand-in for SortableTableView's TableView (de.codecrafters.tableview), which is not served
// here: a header row made by the header adapter over a ListView of rows made by the data adapter.
// A tap on a row calls the click listeners with the row's data.
package de.codecrafters.tableview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.listeners.TableDataLongClickListener;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.providers.TableDataRowBackgroundProvider;

import java.util.ArrayList;
import java.util.List;

public class TableView<T> extends LinearLayout {

    private final LinearLayout header;
    private final ListView rows;
    private final List<TableDataClickListener<T>> clickListeners = new ArrayList<>();
    private final List<TableDataLongClickListener<T>> longClickListeners = new ArrayList<>();
    private TableHeaderAdapter headerAdapter;
    private TableDataAdapter<T> dataAdapter;
    private TableColumnWeightModel columnModel;
    private TableDataRowBackgroundProvider<? super T> rowBackgrounds;

    /** @param styleAttributes the default style of the rows' ListView */
    public TableView(Context context, AttributeSet attributes, int styleAttributes) {
        // The table's own XML attributes, such as tableView_columnCount and tableView_headerColor,
        // are not read in this stub, unlike the library's TableView, which sets its column count
        // and header from them; here those come only from the setters.
        super(context, attributes);
        setOrientation(VERTICAL);
        header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setBackgroundColor(Color.LTGRAY);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        rows = new ListView(context, null, styleAttributes);
        rows.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                T data = dataAdapter.getRowData(position);
                for (TableDataClickListener<T> listener : new ArrayList<>(clickListeners)) {
                    listener.onDataClicked(position, data);
                }
            }
        });
        rows.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                T data = dataAdapter.getRowData(position);
                boolean consumed = false;
                for (TableDataLongClickListener<T> listener : new ArrayList<>(longClickListeners)) {
                    consumed |= listener.onDataLongClicked(position, data);
                }
                return consumed;
            }
        });
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setHeaderAdapter(TableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        renderHeader();
    }

    public void setHeaderBackgroundColor(int color) {
        header.setBackgroundColor(color);
    }

    /** @param elevation in dp */
    public void setHeaderElevation(int elevation) {
        ViewCompat.setElevation(header, elevation * getResources().getDisplayMetrics().density);
    }

    public void setColumnModel(TableColumnWeightModel columnModel) {
        this.columnModel = columnModel;
        renderHeader();
        if (dataAdapter != null) {
            dataAdapter.notifyDataSetChanged();
        }
    }

    public void setDataRowBackgroundProvider(TableDataRowBackgroundProvider<? super T> provider) {
        this.rowBackgrounds = provider;
        if (dataAdapter != null) {
            dataAdapter.notifyDataSetChanged();
        }
    }

    public void setDataAdapter(TableDataAdapter<T> dataAdapter) {
        this.dataAdapter = dataAdapter;
        dataAdapter.setTableView(this);
        rows.setAdapter(dataAdapter);
    }

    public TableDataAdapter<T> getDataAdapter() {
        return dataAdapter;
    }

    public void addDataClickListener(TableDataClickListener<T> listener) {
        clickListeners.add(listener);
    }

    public void addDataLongClickListener(TableDataLongClickListener<T> listener) {
        longClickListeners.add(listener);
    }

    /** The column model's count, else the header adapter's. */
    public int getColumnCount() {
        if (columnModel != null) {
            return columnModel.getColumnCount();
        }
        return headerAdapter == null ? 0 : headerAdapter.getColumnCount();
    }

    int getColumnWeight(int column) {
        return columnModel == null ? 1 : columnModel.getColumnWeight(column);
    }

    Drawable getRowBackground(int rowIndex, T rowData) {
        return rowBackgrounds == null ? null : rowBackgrounds.getRowBackground(rowIndex, rowData);
    }

    /** Lays out the header again, one weighted cell per column. */
    protected void renderHeader() {
        header.removeAllViews();
        if (headerAdapter == null) {
            return;
        }
        for (int column = 0; column < getColumnCount(); column++) {
            View cell = decorateHeaderView(column, headerAdapter.getHeaderView(column, header));
            header.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT,
                    getColumnWeight(column)));
        }
    }

    /** Lets a subclass dress or wrap a column's header view; this table keeps it as it is. */
    protected View decorateHeaderView(int column, View headerView) {
        return headerView;
    }
}
