/*
 * Shows file names in a RecyclerView with a delete control on each row and reports a tapped delete
 * to the ItemClickListener passed in, without any network call. When type is "sale", in any case,
 * the delete icon and its layout are hidden. After the listener runs, the whole list is redrawn,
 * so a change the listener makes to the shared fileNames list shows at once.
 */
package com.sollalio.opacity.adapters;

import android.content.Context;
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

import java.util.ArrayList;

public class FileNameAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<String> fileNames;
    private ArrayList<String> fileTitles;
    ArrayList<String> fileIds;
    private ItemClickListener listener;
    /**
     * type must be non-null, because bindViewHolder calls equalsIgnoreCase on it for every row.
     */
    private String mode, type;
    RelativeLayout progressLayout;

    public FileNameAdapter(Context context, ArrayList<String> fileNames, ArrayList<String> fileTitles, String mode,
                           String type, RelativeLayout progressLayout, ItemClickListener listener) {
        this.context = context;
        this.fileNames = fileNames;
        this.fileTitles = fileTitles;
        this.fileIds = fileIds;
        this.mode = mode;
        this.type = type;
        this.progressLayout = progressLayout;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return fileNames.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createFileNameViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FileNameViewHolder) holder, position);
    }

    public void bindViewHolder(final FileNameViewHolder holder, final int position) {
        holder.fileNameText.setText(fileNames.get(position));
        // Only the delete controls depend on type. The file name is shown the same way in every
        // mode.
        if (type.equalsIgnoreCase("sale")) {
            holder.deleteIcon.setVisibility(View.GONE);
            holder.deleteLayout.setVisibility(View.GONE);
        }
        // The listener is attached even when the layout is GONE, but a GONE view receives no taps,
        // so sale rows cannot trigger it.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the bind-time index. If the listener removes index 2,
                // notifyDataSetChanged rebinds every row, and the row after it gets position 2 and
                // a fresh listener.
                listener.onItemAction(position, fileNames.get(position));
                notifyDataSetChanged();
            }
        });
    }

    public FileNameViewHolder createFileNameViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_name_itemview, parent, false);
        FileNameViewHolder timeSheetViewHolder = new FileNameViewHolder(view);
        return timeSheetViewHolder;
    }

    /**
     * The holder keeps the delete icon and its layout so that bindViewHolder can hide both for
     * sale rows.
     */
    class FileNameViewHolder extends RecyclerView.ViewHolder {
        private TextView fileNameText;
        private ImageView deleteIcon;
        private LinearLayout deleteLayout;

        public FileNameViewHolder(@NonNull View itemView) {
            super(itemView);
            this.fileNameText = (TextView) itemView.findViewById(R.id.upload_file_name_tv);
            this.deleteLayout = (LinearLayout) itemView.findViewById(R.id.delete_layout);
            this.deleteIcon = (ImageView) itemView.findViewById(R.id.delete_image);
            // The icon's drawable is set in code from ic_delete_blue, using the adapter's context.
            deleteIcon.setImageDrawable((androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(), R.drawable.ic_delete_blue, null)));
        }
    }

    /**
     * The callback gets the tapped row's index and the file name at that index.
     */
    public interface ItemClickListener {
        public void onItemAction(int position, String fileName);
    }
}
