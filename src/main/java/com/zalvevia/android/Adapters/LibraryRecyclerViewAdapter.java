/*
 * Lists library documents with a colored letter icon, file name and course, and downloads a
 * document to a folder on external storage when its card is tapped. A tap opens a confirm dialog.
 * Confirming starts a PRDownloader download into dirPath, with a file name built from the item's
 * name and the last four characters of its URL. The download listeners drive the row: they turn
 * off the card and download icon while the download runs and feed the progress bar. When the
 * download pauses, is cancelled, fails or completes, they turn the row back on and show a toast or
 * a success dialog.
 */
package com.zalvevia.android.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daasuu.ahp.AnimateHorizontalProgressBar;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.onurciner.toastox.ToastOX;
import com.zalvevia.android.Models.Library;
import com.zalvevia.android.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class LibraryRecyclerViewAdapter extends RecyclerView.Adapter<LibraryRecyclerViewAdapter.ViewHolder> {

    private List<Library> mLibraryItems;
    private String mBoundLibraryId;
    private int mBackground;
    private int mType;
    private int[] mMaterialColors;
    private final TypedValue mTypedValue = new TypedValue();
    private static final Random RANDOM = new Random();
    Typeface textTypeface;
    /**
     * Static, so one folder path is shared by every instance, and each new adapter sets it again;
     * it is the external storage root plus a folder named UDS Documents.
     */
    private static String dirPath;

    public LibraryRecyclerViewAdapter(Context context, ArrayList<Library> cards, int type) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mMaterialColors = context.getResources().getIntArray(R.array.colors_array);
        mBackground = mTypedValue.resourceId;
        mLibraryItems = cards;
        mType = type;
        // One font loaded once and shared by the name and course text of every row.
        textTypeface = Typeface.createFromAsset(context.getAssets(),  "fonts/roboto/Roboto-Regular.ttf");
        dirPath = Environment.getExternalStorageDirectory() + File.separator + "UDS Documents";
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Type 0 makes the icon show the file name's first letter as a single initial; other types
        // leave the icon settings alone.
        if (this.mType == 0) {
            holder.mIcon.setInitials(true);
            holder.mIcon.setInitialsNumber(1);
            holder.mIcon.setLetterSize(18);
        }
        // A fresh random palette color on every bind, so a row's icon color may change when it is
        // rebound.
        holder.mIcon.setShapeColor(mMaterialColors[RANDOM.nextInt(mMaterialColors.length)]);
        // The selected state lets the name scroll as a marquee when the layout sets that ellipsize
        // mode, for names too long for the row.
        holder.mName.setSelected(true);
        holder.mName.setTypeface(textTypeface);
        holder.mCourse.setTypeface(textTypeface);
        holder.mName.setText(mLibraryItems.get(position).getFileName());
        holder.mCourse.setText(mLibraryItems.get(position).getCourse());
        holder.mIcon.setLetter(mLibraryItems.get(position).getFileName());
        // The whole card starts the flow, but nothing downloads until the user confirms in the
        // warning dialog.
        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = v.getContext();
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Download document?")
                        .setContentText(mLibraryItems.get(position).getFileName() + " will be saved in UDS Documents Folder")
                        .setConfirmText("Download")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Closes the confirm dialog before the download is built, so from
                                // here on the row itself reports the state.
                                sweetAlertDialog.dismissWithAnimation();
                                // Read now: a search during the download refills the list.
                                final String shownName = mLibraryItems.get(position).getFileName()+getFileFormat(mLibraryItems.get(position).getFileUrl());
                                // The saved name turns each run of whitespace into one underscore
                                // and appends the URL's last four characters. For example, the
                                // name Intro to Law with a URL ending in .pdf is saved as
                                // Intro_to_Law.pdf, while the success dialog shows Intro to
                                // Law.pdf. If the URL is shorter than four characters,
                                // getFileFormat throws while these names are built, so no download
                                // starts.
                                PRDownloader.download(mLibraryItems.get(position).getFileUrl(), dirPath, mLibraryItems.get(position).getFileName().replaceAll("\\s+", "_")+getFileFormat(mLibraryItems.get(position).getFileUrl()))
                                        .build()
                                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                            @Override
                                            public void onStartOrResume() {
                                                // Disabling the card and icon while the download
                                                // runs keeps another tap from starting a second
                                                // download of this row. Pause, cancel, error and
                                                // completion enable them again.
                                                holder.mDownloadIcon.setEnabled(false);
                                                holder.mCardView.setEnabled(false);
                                               // The toast uses the context of the tapped card,
                                               // captured when it was clicked.
                                               Toast.makeText(context, "Download started", Toast.LENGTH_LONG).show();

                                            }
                                        })
                                        .setOnPauseListener(new OnPauseListener() {
                                            @Override
                                            public void onPause() {
                                                // Pausing frees the card again, so a later tap goes
                                                // back through the confirm dialog.
                                                holder.mDownloadIcon.setEnabled(true);
                                                holder.mCardView.setEnabled(true);
                                                ToastOX.info(context, "Download paused", Toast.LENGTH_LONG);
                                            }
                                        })
                                        .setOnCancelListener(new OnCancelListener() {
                                            @Override
                                            public void onCancel() {
                                                // Cancelling restores the row the same way pausing
                                                // does, but shows an error-style toast.
                                                holder.mDownloadIcon.setEnabled(true);
                                                holder.mCardView.setEnabled(true);
                                                ToastOX.error(context, "Download action cancelled", Toast.LENGTH_LONG);
                                            }
                                        })
                                        .setOnProgressListener(new OnProgressListener() {
                                            @Override
                                            public void onProgress(Progress progress) {
                                                // Multiplies before dividing so integer math still
                                                // gives whole percents: 512 of 2048 bytes gives
                                                // 51200 / 2048 = 25.
                                                long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                                                // The maximum is set to 100 on every update so the
                                                // percent maps straight onto the bar.
                                                holder.progressBar.setMax(100);
                                                holder.progressBar.setProgress((int) progressPercent);

                                            }
                                        })
                                        .start(new OnDownloadListener() {
                                            @Override
                                            public void onDownloadComplete() {
                                                // Re-enables the row before the success dialog,
                                                // which names the file by shownName with its
                                                // original spacing.
                                                holder.mDownloadIcon.setEnabled(true);
                                                holder.mCardView.setEnabled(true);
                                                showSuccessSweetAlert(context, shownName);

                                            }

                                            @Override
                                            public void onError(com.downloader.Error error) {
                                                // Any download error re-enables the row so a new tap
                                                // can start the flow again.
                                                holder.mDownloadIcon.setEnabled(true);
                                                holder.mCardView.setEnabled(true);
                                                ToastOX.error(context, "An error occurred", Toast.LENGTH_LONG);

                                            }

                                        });



                            }
                        })
                        .setCancelButton("Cancel", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Cancel only closes the dialog; no download request has been
                                // built at this point.
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        }).show();
            }
        });
    }

    /**
     * Success dialog; message is the file name as shown to the user, followed by a fixed note
     * about the folder.
     */
    public void showSuccessSweetAlert(Context context, String message){
        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Download Complete")
                .setContentText(message + " is found in UDS Documents folder")
                .show();
    }

    /**
     * Uses key both as the name of the preferences file and as the entry key inside it; apply()
     * queues the write in the background instead of blocking the way commit() does.
     */
    void saveKeys(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();

    }

    // Takes the last four characters of the url as the file extension.
    String getFileFormat(String url){
        // A URL of exactly four characters is returned whole.
        String url_sub = url;
        if (url_sub.length() != 4){
            // Longer URLs keep only their tail: one ending in /a.pdf gives .pdf, and one ending in
            // /notes.docx gives docx.
            if (url_sub.length() >4){
                url_sub  =  url_sub.substring(url_sub.length()-4);
            }else {
                // URLs shorter than four characters end here, and the exception propagates out to
                // the caller.
                throw new IllegalArgumentException("file url not found");
            }

        }
        return  url_sub;

    }

    @Override
    public int getItemCount() {
        return mLibraryItems.size();
    }

    /**
     * Formats a date as abbreviated month, unpadded day and four-digit year, in UTC, so the day
     * shown does not shift with the device's time zone.
     */
    public String convertAlbumDate(Date date){
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }

    /**
     * Looks up each row view once; mCardView, mDownloadIcon and progressBar are the ones the
     * download listeners change.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final View mCardView;
        public final TextView mName;
        public final TextView mCourse;
        public final MaterialLetterIcon mIcon;
        public final ImageView mDownloadIcon;

        /**
         * Shows the download percent, 0 to 100, set by the progress listener.
         */
        AnimateHorizontalProgressBar progressBar;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            mCardView = view.findViewById(R.id.card_view);
            mName = (TextView) view.findViewById(R.id.name);
            mCourse = view.findViewById(R.id.course);
            mDownloadIcon =  view.findViewById(R.id.download_icon);
            mIcon = (MaterialLetterIcon) view.findViewById(R.id.icon);
            progressBar = view.findViewById(R.id.animate_progress_bar);

        }

        @Override
        public String toString() {
            return super.toString() + " '" + mName.getText();
        }
    }
}
