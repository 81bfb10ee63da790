/*
 * The dialog builds its own layout in code: a path line above a ListView whose rows come from the
 * inner FileAdapter. items holds the rows of the open directory, and selected maps absolute paths
 * to picked files in insertion order. open refills items and toggle edits selected, and both
 * refresh the adapter. Row taps and checkbox taps both go through toggle, and the positive button
 * reads selected's keys. rootDir is only set in show, which also loads the first listing.
 */
package com.sollalio.opacity.filepicker.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalio.opacity.filepicker.FileItem;
import com.sollalio.opacity.filepicker.listeners.FilePickerListener;
import com.sollalio.opacity.filepicker.model.FilePickerConfig;
import com.sollalio.opacity.filepicker.widget.CheckedChangeListener;
import com.sollalio.opacity.filepicker.widget.MaterialCheckbox;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lists a directory (java.io.File) for picking files. It opens on the config's root each time it
 * is shown: directories first, then files (only those with the config's extensions, if any),
 * hidden entries left out. Tapping a directory opens it, ".." goes back up (never above the root),
 * and tapping a file or its checkbox selects it: one file in SINGLE_MODE, any number in
 * MULTI_MODE, kept while moving between directories. The positive button hands the absolute paths
 * of the selection, in picking order, to the FilePickerListener; nothing is called when no file
 * is selected.
 */
public class FilePickerDialog extends AlertDialog {

    /**
     * Held by reference, so changes made to the same object take effect at the next show.
     */
    private final FilePickerConfig config;
    private final List<FileItem> items = new ArrayList<>();
    /**
     * Keyed by absolute path, so a file is selected at most once, and LinkedHashMap keeps the
     * picking order for the positive button.
     */
    private final Map<String, FileItem> selected = new LinkedHashMap<>();
    private final TextView pathView;
    private final FileAdapter adapter;
    private FilePickerListener fileSelectionListener;
    /**
     * Copied from config.root in show. The ".." row is left out while this directory is open.
     */
    private File rootDir;

    public FilePickerDialog(Context context, FilePickerConfig config) {
        super(context);
        this.config = config;
        // Views are built with the dialog's own context, which carries the dialog theme.
        Context ctx = getContext();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(ctx);
        int padding = dp(16);
        pathView.setPadding(padding, dp(8), padding, dp(8));
        pathView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        pathView.setTextColor(Color.GRAY);
        pathView.setSingleLine(true);
        // Long paths are cut at the start, so the name of the current directory at the end stays
        // visible.
        pathView.setEllipsize(TextUtils.TruncateAt.START);
        root.addView(pathView);
        ListView listView = new ListView(ctx);
        adapter = new FileAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                FileItem item = items.get(position);
                if (item.isDirectory()) {
                    open(new File(item.getFilePath()));
                } else {
                    // Tapping a file row flips its selection, exactly as tapping its checkbox
                    // does.
                    toggle(item, !selected.containsKey(item.getFilePath()));
                }
            }
        });
        // The list gets a fixed height of 360dp.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(360)));
        setView(root);
        // Both buttons start with system labels. Calling either setter later replaces that button
        // with a new label and the same behaviour.
        setPositiveButtonText(ctx.getString(android.R.string.ok));
        setNegativeButtonText(ctx.getString(android.R.string.cancel));
    }

    public void setPositiveButtonText(String text) {
        setButton(BUTTON_POSITIVE, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Nothing is sent without a listener or with an empty selection, and the dialog
                // closes either way, since AlertDialog buttons dismiss after their click.
                if (fileSelectionListener != null && !selected.isEmpty()) {
                    // Keys come out in insertion order, so picking b.pdf and then a.pdf hands over
                    // the path of b.pdf first.
                    String[] paths = selected.keySet().toArray(new String[0]);
                    fileSelectionListener.onFilesSelected(paths);
                }
            }
        });
    }

    public void setNegativeButtonText(String text) {
        setButton(BUTTON_NEGATIVE, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
    }

    public void setFileSelectionListener(FilePickerListener fileSelectionListener) {
        this.fileSelectionListener = fileSelectionListener;
    }

    /**
     * Starts over on the root with nothing selected.
     */
    @Override
    public void show() {
        // On every show the previous selection is dropped and the root is read again from config,
        // so a reopened dialog starts fresh.
        selected.clear();
        rootDir = config.root;
        open(rootDir);
        super.show();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    private void toggle(FileItem item, boolean check) {
        if (check) {
            // In any mode other than MULTI_MODE, a new check clears the earlier pick first, so at
            // most one path remains.
            if (config.selectionMode != FilePickerConfig.MULTI_MODE) {
                selected.clear();
            }
            selected.put(item.getFilePath(), item);
        } else {
            selected.remove(item.getFilePath());
        }
        // Redraws the rows so their checkboxes match selected, including a box unchecked by the
        // clear in single mode.
        adapter.notifyDataSetChanged();
    }

    /**
     * Lists dir. A directory that can't be read (no permission) shows as empty.
     */
    private void open(File dir) {
        items.clear();
        // The ".." row is added only below the root and only when a parent exists. Comparing
        // absolute paths stops navigation at rootDir.
        if (dir != null && rootDir != null && !dir.getAbsolutePath().equals(rootDir.getAbsolutePath())
                && dir.getParentFile() != null) {
            FileItem up = new FileItem();
            up.setFileName("..");
            up.setFilePath(dir.getParentFile().getAbsolutePath());
            up.setDirectory(true);
            items.add(up);
        }
        // listFiles gives null for an unreadable directory or a non-directory, which leaves at
        // most the ".." row.
        File[] files = dir == null ? null : dir.listFiles();
        List<FileItem> entries = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                // Names starting with a dot count as hidden and are skipped, directories included.
                if (file.getName().startsWith(".")) {
                    continue;
                }
                // The extension filter applies only to files, so every visible directory stays
                // reachable.
                if (!file.isDirectory() && !accepted(file.getName())) {
                    continue;
                }
                FileItem entry = new FileItem();
                entry.setFileName(file.getName());
                entry.setFilePath(file.getAbsolutePath());
                entry.setDirectory(file.isDirectory());
                entries.add(entry);
            }
        }
        Collections.sort(entries, new Comparator<FileItem>() {
            @Override
            public int compare(FileItem a, FileItem b) {
                // Directories sort before files, and within each group names compare ignoring
                // case; for example, "Docs" comes before "music", and both come before "a.pdf".
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getFileName().compareToIgnoreCase(b.getFileName());
            }
        });
        // ".." was added before the sorted entries and takes no part in the sort, so it stays at
        // the top.
        items.addAll(entries);
        // The selection is not touched here, so picks made in other directories survive
        // navigation.
        pathView.setText(dir == null ? "" : dir.getAbsolutePath());
        adapter.notifyDataSetChanged();
    }

    private boolean accepted(String name) {
        if (config.extensions == null) {
            return true;
        }
        // Both sides are lowercased with Locale.ROOT, so the device language cannot change how the
        // endings match.
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : config.extensions) {
            String ending = extension.toLowerCase(Locale.ROOT);
            // A missing dot is added, so "pdf" and ".pdf" both match "Report.PDF", while a name
            // like "mypdf" does not match.
            if (!ending.startsWith(".")) {
                ending = "." + ending;
            }
            if (lower.endsWith(ending)) {
                return true;
            }
        }
        return false;
    }

    private class FileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context ctx = parent.getContext();
            // ListView hands back recycled rows. A recycled row already has the checkbox at child
            // 0 and the name at child 1, and the lookups below rely on that order.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(ctx);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setMinimumHeight(dp(48));
                row.setPadding(dp(16), 0, dp(16), 0);
                MaterialCheckbox checkbox = new MaterialCheckbox(ctx);
                // The row handles taps on itself; the box only reports its own taps.
                checkbox.setFocusable(false);
                row.addView(checkbox, new LinearLayout.LayoutParams(dp(32), dp(32)));
                TextView name = new TextView(ctx);
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                name.setPadding(dp(12), 0, 0, 0);
                row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            final FileItem item = items.get(position);
            MaterialCheckbox checkbox = (MaterialCheckbox) row.getChildAt(0);
            TextView name = (TextView) row.getChildAt(1);
            // Directories get a trailing slash, except the ".." row.
            name.setText(item.isDirectory() && !"..".equals(item.getFileName()) ? item.getFileName() + "/" : item.getFileName());
            // The old listener is removed first, so restoring a recycled row's state cannot call
            // toggle for the item that row showed before.
            checkbox.setOnCheckedChangedListener(null);
            // INVISIBLE keeps the box's space, so directory names line up with file names.
            checkbox.setVisibility(item.isDirectory() ? View.INVISIBLE : View.VISIBLE);
            checkbox.setChecked(selected.containsKey(item.getFilePath()));
            checkbox.setOnCheckedChangedListener(new CheckedChangeListener() {
                @Override
                public void onCheckedChanged(MaterialCheckbox materialCheckbox, boolean isChecked) {
                    // item is captured at each bind, so the box toggles the file this row
                    // currently shows.
                    toggle(item, isChecked);
                }
            });
            return row;
        }
    }
}
