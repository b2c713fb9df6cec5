package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

import android.content.Context;

import meltavik.best.libfacestickercamera.resource.onlinestore.asyncload.AsyncDownloadFileLoad;

import org.obvivex.lib.resource.WBImageRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * One item of the material store: where its content comes from (contentUriPath), where it is
 * downloaded to (contentDownFilePath) and where its unpacked files live (contentFilePath, inside
 * the item's folder rootFileName). Bundled items keep their content in the assets instead.
 */
public class WBMaterialRes extends WBImageRes {
    private String uniqueName;
    private String funName;
    private LocationType contentType;
    private String contentUriPath;
    private String contentFilePath;
    private String contentDownFilePath;
    private String rootFileName;
    private String iconUriPath;
    private String contentHot;
    private String contentMinVersion;
    private String materialUTC;
    private int contentOrder;

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getFunName() {
        return funName;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    public LocationType getContentType() {
        return contentType;
    }

    public void setContentType(LocationType contentType) {
        this.contentType = contentType;
    }

    public String getContentUriPath() {
        return contentUriPath;
    }

    public void setContentUriPath(String contentUriPath) {
        this.contentUriPath = contentUriPath;
    }

    public String getContentFilePath() {
        return contentFilePath;
    }

    public void setContentFilePath(String contentFilePath) {
        this.contentFilePath = contentFilePath;
    }

    public void setContentDownFilePath(String contentDownFilePath) {
        this.contentDownFilePath = contentDownFilePath;
    }

    public String getRootFileName() {
        return rootFileName;
    }

    public void setRootFileName(String rootFileName) {
        this.rootFileName = rootFileName;
    }

    public String getIconUriPath() {
        return iconUriPath;
    }

    public void setIconUriPath(String iconUriPath) {
        this.iconUriPath = iconUriPath;
    }

    public void setContentHot(String contentHot) {
        this.contentHot = contentHot;
    }

    public void setContentMinVersion(String contentMinVersion) {
        this.contentMinVersion = contentMinVersion;
    }

    public void setMaterialUTC(String materialUTC) {
        this.materialUTC = materialUTC;
    }

    public void setContentOrder(int contentOrder) {
        this.contentOrder = contentOrder;
    }

    /**
     * True when a file of that name lies anywhere in the unpacked content folder. Bundled items
     * have no such folder on storage and always answer false.
     */
    public boolean isContentExist(String fileName) {
        if (contentFilePath == null) {
            return false;
        }
        return containsFile(new File(contentFilePath), fileName);
    }

    private static boolean containsFile(File dir, String fileName) {
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file.isDirectory() ? containsFile(file, fileName) : file.getName().equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Downloads contentUriPath to contentDownFilePath in the background, reporting to the
     * listener.
     */
    public void downloadFileOnlineRes(Context context, AsyncDownloadFileLoad.AsyncDownloadFileListener listener) {
        new AsyncDownloadFileLoad(listener).execute(contentUriPath, contentDownFilePath);
    }

    /**
     * Unpacks the downloaded zip into the content folder; entries keep their paths, e.g.
     * params/params.txt. Does nothing when the download was not a zip.
     */
    public void upZip() throws IOException {
        if (contentDownFilePath == null || !contentDownFilePath.endsWith(".zip")) {
            return;
        }
        File target = new File(contentFilePath);
        String targetPath = target.getCanonicalPath();
        ZipFile zip = new ZipFile(contentDownFilePath);
        try {
            java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(target, entry.getName());
                String outPath = out.getCanonicalPath();
                if (!outPath.equals(targetPath) && !outPath.startsWith(targetPath + File.separator)) {
                    throw new IOException("Zip entry outside content folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                    in.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    /**
     * Deletes the downloaded zip once it has been unpacked.
     */
    public void deleteZip() {
        if (contentDownFilePath != null && contentDownFilePath.endsWith(".zip")) {
            new File(contentDownFilePath).delete();
        }
    }

    /**
     * Deletes the file or folder at path with everything inside it.
     */
    public void delAllFile(String path) {
        deleteTree(new File(path));
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
