/*
 * Lists uploaded file names with a delete control on each row. In "create" mode a tap only calls
 * the listener; in any other mode it opens a confirmation dialog. On Yes, deleteFile sends the
 * file name and id to one of three endpoints chosen by type and shows the progress overlay while
 * the call runs. On a "success" status it shows the server's message, calls the listener and
 * redraws the list. fileNames and fileIds are parallel lists read at the same position.
 */
package com.sollalio.opacity.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sollalio.opacity.R;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadedFileAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<String> fileNames;
    private ArrayList<String> fileTitles;
    /**
     * Parallel to fileNames: the id at a row's index is sent with that row's name when it is
     * deleted.
     */
    ArrayList<String> fileIds;
    private DeleteActionListener listener;
    /**
     * mode "create", in any case, skips the server. For other modes, type "expense", "Task" or
     * "Sale", in any case, picks the delete endpoint.
     */
    private String mode, type;
    RelativeLayout progressLayout;

    public UploadedFileAdapter(Context context, ArrayList<String> fileNames, ArrayList<String> fileTitles,
                               ArrayList<String> fileIds, String mode, String type, RelativeLayout progressLayout, DeleteActionListener listener) {
        this.context = context;
        this.fileNames = fileNames;
        this.fileTitles = fileTitles;
        this.fileIds = fileIds;
        this.listener = listener;
        this.mode = mode;
        this.type = type;
        this.progressLayout = progressLayout;
    }

    private void deleteFile(int position) {
        // Without a network connection, the method only makes sure the progress overlay is hidden
        // and sends nothing.
        if (NetworkUtils.isNetworkAvailable(context, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiService = ApiClient.getConnection(context);

            // For example, the row " a.pdf" with id "17" sends {"file_name": "a.pdf", "id": "17"}.
            // Only the name is trimmed.
            HashMap params = new HashMap<>();
            params.put("file_name", fileNames.get(position).trim());
            params.put("id", fileIds.get(position));

            Call<JsonObject> call = null;
            if (type.equalsIgnoreCase("expense"))
                call = apiService.deleteExpenseUploadedFile("application/json", params);
            else if (type.equalsIgnoreCase("Task"))
                call = apiService.deleteUploadedFile("application/json", params);
            else if (type.equalsIgnoreCase("Sale"))
                call = apiService.deleteUplodedSaleFile("application/json", params);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // The overlay is hidden before anything else, so it clears on every path
                        // through the response: success, error status, empty body or parse
                        // failure.
                        progressLayout.setVisibility(View.GONE);
                        // Retrofit gives a null body for non-2xx responses. In that case nothing
                        // is shown, and the list is left unchanged.
                        if (response.body() != null) {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            // Success is decided by the JSON "status" field equal to "success",
                            // ignoring case. getString throws if "status" or "message" is missing,
                            // and the catch below handles it.
                            if (jsonObject.getString("status").toString().equalsIgnoreCase("success")) {
                                AppUtils.showAlertDialog("" + jsonObject.getString("message"), "Success", context);
                                // The listener removes the entry, then the list redraws. position
                                // is the value captured when the delete dialog was opened.
                                listener.onItemAction(position, fileNames.get(position));
                                notifyDataSetChanged();
                            } else {
                                AppUtils.showAlertDialog("" + jsonObject.getString("message"), "Error", context);
                            }
                        }
                    } catch (Exception e) {
                        // A parse or listener failure only hides the overlay, with no message to
                        // the user.
                        progressLayout.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // On a transport failure the overlay is hidden, and the entry stays in the
                    // list.
                    progressLayout.setVisibility(View.GONE);
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return fileNames.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createFileViewHolder(parent, viewType);
    }

    /**
     * Builds a title-less, full-width dialog, centred horizontally, that ignores touches outside
     * it. Only Yes or Cancel closes it.
     */
    public void showDeleteDialog(final int position, String title) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_popup_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent_)));
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.getAttributes().gravity = Gravity.CENTER_HORIZONTAL;
        TextView titleTv = dialog.findViewById(R.id.pop_up_title);
        TextView message = dialog.findViewById(R.id.message_tv);
        Button yesBtn = dialog.findViewById(R.id.ok_btn);
        Button cancelBtn = dialog.findViewById(R.id.cancel_btn);
        View view_line = dialog.findViewById(R.id.view_line);

        view_line.setVisibility(View.VISIBLE);

        titleTv.setText(context.getResources().getString(R.string.confirmation));
        message.setText(context.getResources().getString(R.string.once_deleted_file));

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes as soon as the request starts. The outcome arrives later as an
                // alert from the callback.
                deleteFile(position);
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FileViewHolder) holder, position);
    }

    public void bindViewHolder(final FileViewHolder holder, final int position) {
        holder.fileNameText.setText(fileNames.get(position));
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mode must be non-null. In "create" mode the listener alone decides what happens
                // to the entry.
                if (mode.equalsIgnoreCase("create"))
                    listener.onItemAction(position, fileNames.get(position));
                else
                    showDeleteDialog(position, fileNames.get(position));
                // This redraw runs right after the tap, before the dialog is answered. A
                // successful server delete redraws again from the callback.
                notifyDataSetChanged();
            }
        });
    }

    public FileViewHolder createFileViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_name_itemview, parent, false);
        FileViewHolder timeSheetViewHolder = new FileViewHolder(view);
        return timeSheetViewHolder;
    }

    class FileViewHolder extends RecyclerView.ViewHolder {
        private TextView fileNameText;
        private LinearLayout deleteLayout;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            this.fileNameText = (TextView) itemView.findViewById(R.id.upload_file_name_tv);
            this.deleteLayout = (LinearLayout) itemView.findViewById(R.id.delete_layout);
            // The image view is only restyled here and not kept, because clicks go to
            // deleteLayout.
            ImageView imgView = itemView.findViewById(R.id.delete_image);
            imgView.setImageDrawable((androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(), R.drawable.ic_delete_blue, null)));
        }
    }


    /**
     * Called with a row index and its file name: on tap in create mode, otherwise only after the
     * server reports success.
     */
    public interface DeleteActionListener {
        public void onItemAction(int position, String actionName);
    }
}
