package com.sollalio.opacity.model;

/**
 * One attached file of an expense, task or sale: its id and the stored file name.
 */
public class FileData {
    private String file_id;

    private String file_name;

    public String getFile_id ()
    {
        return file_id;
    }

    public void setFile_id (String file_id)
    {
        this.file_id = file_id;
    }

    public String getFile_name ()
    {
        return file_name;
    }

    public void setFile_name (String file_name)
    {
        this.file_name = file_name;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [file_id = "+file_id+", file_name = "+file_name+"]";
    }
}
