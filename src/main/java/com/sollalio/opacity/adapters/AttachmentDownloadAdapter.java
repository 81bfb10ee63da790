/*
 * Lists attachment names in a RecyclerView, each row with a download icon, and passes a tapped
 * row's entry to the system DownloadManager. createDownloadViewHolder builds the rows, and
 * bindViewHolder fills them and attaches a click listener that calls downloadFile with the name at
 * that row. downloadFile first checks storage permission on Android 6 and later. It then builds
 * each URL from one of two DateUtils base URLs, chosen by the type field, opens the system
 * downloads screen and enqueues one request per name. The constructor without a type sets it to
 * "other", so its rows use the expense base URL.
 */
package com.sollalio.opacity.adapters;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.PermissionUtils;

import java.io.File;
import java.util.ArrayList;

public class AttachmentDownloadAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<String> fileNames;
    private ArrayList<String> fileTitles;
    ArrayList<String> fileIds;
    private UploadedFileAdapter.DeleteActionListener listener;
    /**
     * Only type is read by this class: "Sale", in any case, selects saleFileUrl, and every other
     * value selects expenseFileUrl.
     */
    private String mode, type;
    RelativeLayout progressLayout;

    /**
     * For callers with no type, this constructor fixes type to "other", which routes every
     * download to DateUtils.expenseFileUrl.
     */
    public AttachmentDownloadAdapter(Context context, ArrayList<String> fileNames,
                                     RelativeLayout progressLayout, UploadedFileAdapter.DeleteActionListener listener) {
        this.context = context;
        this.fileNames = fileNames;
        this.fileTitles = fileTitles;
        this.fileIds = fileIds;
        this.listener = listener;
        this.type = "other";
        this.mode = mode;
        this.progressLayout = progressLayout;
    }

    /**
     * Same as the other constructor, but the caller picks the type. It must be non-null, because
     * downloadFile calls equalsIgnoreCase on it.
     */
    public AttachmentDownloadAdapter(Context context, ArrayList<String> fileNames, RelativeLayout progressLayout,
                                     UploadedFileAdapter.DeleteActionListener listener, String type) {
        this.context = context;
        this.fileNames = fileNames;
        this.fileTitles = fileTitles;
        this.fileIds = fileIds;
        this.listener = listener;
        this.type = type;
        this.mode = mode;
        this.progressLayout = progressLayout;
    }

    /**
     * One row's entry may hold several names separated by commas, and each becomes its own
     * download. For example, "a.pdf, b.jpg" gives two requests, trimmed to a.pdf and b.jpg, both
     * saved under Download/OpacityFolder (from Android 10 a download's public directory must be a
     * standard one).
     */
    private void downloadFile(String file) {
        Uri downloadUri = null;
        // split leaves spaces in place, and each part is trimmed later. It drops trailing empty
        // parts, so "a.pdf," gives one element and takes the single-file branch below.
        String[] fileArray = file.split(",");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // When permission is missing, the method only asks for it and returns. Nothing is
            // queued, so the user must tap the icon again after granting.
            if (!PermissionUtils.hasStoragePermissions(context)) {
                PermissionUtils.requestStoragePermissions(context);
                return;
            }
        }
        // The legacy OpacityFolder at the storage root; the requests save under Download instead.
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + "OpacityFolder");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        if (fileArray.length > 1) {
            try {
                for (int i = 0; i < fileArray.length; i++) {
                    // Both arms of the i == 0 test build the same URL, the base for the type plus
                    // the trimmed name. For example, type "sale" and part " b.jpg" give
                    // saleFileUrl + "b.jpg".
                    downloadUri = i == 0 ?
                            Uri.parse(type.equalsIgnoreCase("Sale") ? DateUtils.saleFileUrl + fileArray[i].trim() :
                                    DateUtils.expenseFileUrl + fileArray[i].trim()) :
                            Uri.parse(type.equalsIgnoreCase("Sale") ? DateUtils.saleFileUrl + fileArray[i].trim() :
                                    DateUtils.expenseFileUrl + fileArray[i].trim());
                    DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                    // Downloads may use Wi-Fi or mobile data but not roaming, and the notification
                    // stays visible after completion. The same settings are repeated in the
                    // single-file branch.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                            .setAllowedOverRoaming(false).setTitle("Attachment")
                            .setDescription("Your Expense Attachment")
                            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "OpacityFolder/" + fileArray[i].trim())
                            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // The system downloads screen is opened once, before the first file is
                    // enqueued.
                    if (i == 0) {
                        context.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
                    }
                    assert downloadManager != null;
                    downloadManager.enqueue(request);
                }

            } catch (Exception e) {
                // Any exception, for instance a URI that DownloadManager.Request rejects or no
                // activity for the downloads intent, ends the loop. Names already enqueued stay
                // queued, and later names are skipped.
                e.printStackTrace();
            }
        } else {
            // This branch has no catch, so an exception from Request, startActivity or enqueue
            // leaves the click listener uncaught.
            downloadUri = Uri.parse(type.equalsIgnoreCase("Sale") ? DateUtils.saleFileUrl + fileArray[0].trim() :
                    DateUtils.expenseFileUrl + fileArray[0].trim());
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Attachment")
                    .setDescription("Your Expense Attachment")
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "OpacityFolder/" + fileArray[0].trim())
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            context.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
            assert downloadManager != null;
            downloadManager.enqueue(request);
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from fileNames alone, so that list must be non-null when the adapter
        // is attached.
        return fileNames.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createDownloadViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DownloadViewHolder) holder, position);
    }

    /**
     * The listener captures the bind-time position and reads fileNames at that index only when
     * tapped, so it gets whatever entry sits there at that moment.
     */
    public void bindViewHolder(final DownloadViewHolder holder, final int position) {
        holder.fileNameText.setText(fileNames.get(position));
        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadFile(fileNames.get(position));
            }
        });
    }

    public DownloadViewHolder createDownloadViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_name_tv, parent, false);
        DownloadViewHolder viewholder = new DownloadViewHolder(view);
        return viewholder;
    }

    class DownloadViewHolder extends RecyclerView.ViewHolder {
        private TextView fileNameText;
        private ImageView downloadIcon;
        private LinearLayout deleteLayout;

        public DownloadViewHolder(@NonNull View itemView) {
            super(itemView);
            this.fileNameText = (TextView) itemView.findViewById(R.id.upload_file_name_tv);
            this.deleteLayout = (LinearLayout) itemView.findViewById(R.id.delete_layout);
            this.downloadIcon = (ImageView) itemView.findViewById(R.id.delete_image);
            // The layout's delete_image view is reused as the download icon by swapping its
            // drawable for ic_download. It needs the outer adapter's context, which is why the
            // holder is an inner class.
            downloadIcon.setImageDrawable((androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(), R.drawable.ic_download, null)));
        }
    }
}
