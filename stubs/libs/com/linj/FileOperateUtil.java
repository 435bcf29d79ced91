// Stand-in for the LinJ camera library's FileOperateUtil: the camera's folders (1 photos, 2 thumbnails, 3 videos) under a root in the app's files, listing and deleting by shared file name.
package com.linj;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileOperateUtil {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_THUMBNAIL = 2;
    public static final int TYPE_VIDEO = 3;

    private static final String[] FOLDERS = {"", "image", "thumbnail", "video"};

    /** Path (no trailing slash) of the folder of the given type under root; the folder need not exist yet. */
    public static String getFolderPath(Context context, int type, String root) {
        if (type < TYPE_IMAGE || type > TYPE_VIDEO) {
            throw new IllegalArgumentException("unknown folder type " + type);
        }
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(new File(base, root), FOLDERS[type]).getAbsolutePath();
    }

    /** Files in the folder whose names end with the suffix, by name; null when the folder does not exist. */
    public static List<File> listFiles(String folder, final String suffix) {
        File dir = new File(folder);
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && (suffix == null || file.getName().endsWith(suffix));
            }
        });
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        return new ArrayList<File>(Arrays.asList(files));
    }

    /** Deletes the source (photo or video) that has the same name as the given file, which may be a thumbnail. */
    public static boolean deleteSourceFile(String path, Context context) {
        File root = rootOf(path);
        String name = baseName(path);
        boolean deleted = new File(new File(root, FOLDERS[TYPE_IMAGE]), name + ".jpg").delete();
        deleted |= new File(new File(root, FOLDERS[TYPE_VIDEO]), name + ".mp4").delete();
        return deleted;
    }

    /** Deletes the thumbnail that has the same name as the given file, which may be a photo or a video. */
    public static boolean deleteThumbFile(String path, Context context) {
        return new File(new File(rootOf(path), FOLDERS[TYPE_THUMBNAIL]), baseName(path) + ".jpg").delete();
    }

    private static File rootOf(String path) {
        File folder = new File(path).getParentFile();
        return folder == null ? null : folder.getParentFile();
    }

    private static String baseName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
