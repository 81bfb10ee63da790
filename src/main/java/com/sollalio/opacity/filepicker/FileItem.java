package com.sollalio.opacity.filepicker;

/**
 * One entry of a directory listing in the file picker: its name, absolute path and whether it is a
 * directory. The screens also use it to hold the name and path of a picked attachment.
 */
public class FileItem {

    private String fileName;
    private String filePath;
    private boolean directory;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }
}
