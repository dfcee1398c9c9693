package edu.vt.ndssl.granite.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter that accepts the files whose name starts with the given name and ends with the given extension.
 */
public class FileListFilter implements FilenameFilter {

    private String name;
    private String extension;

    public FileListFilter(String name, String extension) {
        this.name = name;
        this.extension = extension;
    }

    @Override
    public boolean accept(File directory, String fileName) {
        return fileName.startsWith(name) && fileName.endsWith("." + extension);
    }
}
