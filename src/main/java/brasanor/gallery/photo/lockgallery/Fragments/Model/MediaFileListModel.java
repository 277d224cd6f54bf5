/*
 * Holds one grid entry: its name and paths, size and created time as text, an optional Date, a
 * header flag with its title, a count and a list of inner file paths. Each field has a plain
 * getter and setter. The Parcel constructor and writeToParcel carry every field in one fixed
 * order, so the two methods must be changed together.
 */
package brasanor.gallery.photo.lockgallery.Fragments.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

/**
 * One entry of a media grid: a file (or a folder), or a header row when headerItem is set.
 * Parcelable so lists can travel in a Bundle; Gson also stores it (PreferencesUtils.saveImageList),
 * so it keeps plain fields only.
 */
public class MediaFileListModel implements Parcelable {

    private String fileName;
    private String filePath;
    private String parentDirectory;
    private String parentDirectoryPath;
    private String fileSize;
    private String fileCreatedTime;
    /**
     * May be null; a parcel carries that case as -1.
     */
    private Date fileCreatedTimeDate;
    private String fileType;
    /**
     * False for ordinary file and folder entries; only header rows set it.
     */
    private boolean headerItem;
    private String headerTitle;
    private int fileListCount;
    /**
     * May be null; the parcel keeps a null list as null rather than as an empty one.
     */
    private ArrayList<String> innerFiles;

    /**
     * Leaves every field null, false or 0. Gson can build instances through it before filling the
     * fields in.
     */
    public MediaFileListModel() {
    }

    /**
     * Read order must match writeToParcel.
     */
    protected MediaFileListModel(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        parentDirectory = in.readString();
        parentDirectoryPath = in.readString();
        fileSize = in.readString();
        fileCreatedTime = in.readString();
        // -1 stands for a missing date.
        long time = in.readLong();
        // A Date that really is at -1 ms, one millisecond before the epoch, would also read back
        // as null.
        fileCreatedTimeDate = time == -1 ? null : new Date(time);
        fileType = in.readString();
        // The writer stores 1 or 0, and any nonzero byte reads as true.
        headerItem = in.readByte() != 0;
        headerTitle = in.readString();
        fileListCount = in.readInt();
        // Yields null if a null list was written.
        innerFiles = in.createStringArrayList();
    }

    /**
     * Android finds this public static final field by the name CREATOR when unparcelling, so the
     * name must not change.
     */
    public static final Creator<MediaFileListModel> CREATOR = new Creator<MediaFileListModel>() {
        @Override
        public MediaFileListModel createFromParcel(Parcel in) {
            return new MediaFileListModel(in);
        }

        @Override
        public MediaFileListModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework then fills.
            return new MediaFileListModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 tells the framework the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Write order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(parentDirectory);
        dest.writeString(parentDirectoryPath);
        dest.writeString(fileSize);
        dest.writeString(fileCreatedTime);
        // The null Date is written as -1, the marker the constructor checks for.
        dest.writeLong(fileCreatedTimeDate == null ? -1 : fileCreatedTimeDate.getTime());
        dest.writeString(fileType);
        dest.writeByte((byte) (headerItem ? 1 : 0));
        dest.writeString(headerTitle);
        dest.writeInt(fileListCount);
        // writeStringList writes a null marker when the list is null, which createStringArrayList
        // turns back into null.
        dest.writeStringList(innerFiles);
    }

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

    public String getParentDirectory() {
        return parentDirectory;
    }

    public void setParentDirectory(String parentDirectory) {
        this.parentDirectory = parentDirectory;
    }

    public String getParentDirectoryPath() {
        return parentDirectoryPath;
    }

    public void setParentDirectoryPath(String parentDirectoryPath) {
        this.parentDirectoryPath = parentDirectoryPath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileCreatedTime() {
        return fileCreatedTime;
    }

    public void setFileCreatedTime(String fileCreatedTime) {
        this.fileCreatedTime = fileCreatedTime;
    }

    public Date getFileCreatedTimeDate() {
        return fileCreatedTimeDate;
    }

    public void setFileCreatedTimeDate(Date fileCreatedTimeDate) {
        this.fileCreatedTimeDate = fileCreatedTimeDate;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public boolean isHeaderItem() {
        return headerItem;
    }

    public void setHeaderItem(boolean headerItem) {
        this.headerItem = headerItem;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public int getFileListCount() {
        return fileListCount;
    }

    public void setFileListCount(int fileListCount) {
        this.fileListCount = fileListCount;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this model too.
     */
    public ArrayList<String> getInnerFiles() {
        return innerFiles;
    }

    public void setInnerFiles(ArrayList<String> innerFiles) {
        this.innerFiles = innerFiles;
    }
}
