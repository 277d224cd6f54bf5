/*
 * An IntentService that scans device storage for image and video files and returns them to the
 * caller as a list of MediaFileListModel entries. Each intent's "action" extra chooses which roots
 * are scanned, and getAllFile then walks them recursively. onHandleIntent sets the shared fields
 * (action, storage paths, emptyAlbum, FilesList) before any scan reads them. The ResultReceiver
 * gets LOADING_FILES first, then LOADING_FILES_SUCCESSFULLY with the list in a Bundle under
 * "FilesList".
 */
package brasanor.gallery.photo.lockgallery.Services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.ResultReceiver;

import brasanor.gallery.photo.lockgallery.Fragments.Model.AlbumListModel;
import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import brasanor.gallery.photo.lockgallery.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class GetFilesService extends IntentService {

    private CountDownTimer countDown;
    /**
     * Result codes for the receiver: 10 is sent before scanning and 11 after it, together with the
     * bundle.
     */
    public static final int LOADING_FILES = 10;
    public static final int LOADING_FILES_SUCCESSFULLY = 11;
    private String action="",InternalStoragePath="",ExternalStoragePath="";
    /**
     * Set to true only by the "Album" action; getAllFile then also records empty folders that sit
     * directly under Pictures.
     */
    private boolean emptyAlbum;
    private ArrayList<MediaFileListModel> FilesList;
    private ArrayList<AlbumListModel> AlbumsList;
    private Utils utils;
    public GetFilesService(){
        super("GetFilesService");
    }
    public GetFilesService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The caller must supply a "receiver" extra, because both the start signal and the final
        // result go through it.
        ResultReceiver resultReceiver = intent.getParcelableExtra("receiver");
        resultReceiver.send(LOADING_FILES, Bundle.EMPTY);
        utils=new Utils(this);
        try {
            action=intent.getStringExtra("action");
            // If the storage lookup throws, the paths keep their earlier values, which start as
            // the empty string.
            try{
                InternalStoragePath=utils.StoragePath("InternalStorage");
                ExternalStoragePath=utils.StoragePath("ExternalStorage");
            }catch (Exception e){
            }

            // The action checks are separate ifs, and each matching branch replaces FilesList with
            // a new list. An empty "albumDirPath" scans both storage roots; any other value scans
            // only that path.
            if(action.equalsIgnoreCase("AllImages")){
                FilesList= new ArrayList<>();
                FilesList.clear();
                String path = intent.getStringExtra("albumDirPath");
                if(path.equals("")){
                    LoadCAMERAAudioVideo(InternalStoragePath);
                    LoadCAMERAAudioVideo(ExternalStoragePath);
                }
                else{
                    LoadCAMERAAudioVideo(path);
                }
            }
             // Same as "AllImages", but the default scan is limited to the DCIM folder under each
             // root, so a root R becomes R/DCIM.
             if(action.equalsIgnoreCase("Camera")){
                FilesList= new ArrayList<>();
                FilesList.clear();
                String path = intent.getStringExtra("albumDirPath");
                if(path.equals("")){
                    LoadCAMERAAudioVideo(InternalStoragePath+"/DCIM");
                    LoadCAMERAAudioVideo(ExternalStoragePath+"/DCIM");
                }
                else{
                    LoadCAMERAAudioVideo(path);
                }
            }
            // "Album" and "AllAlbum" differ only in emptyAlbum. AlbumsList is rebuilt here but
            // never placed in the result bundle.
            if(action.equalsIgnoreCase("Album")){
                emptyAlbum=true;
                FilesList= new ArrayList<>();
                FilesList.clear();
                AlbumsList= new ArrayList<>();
                AlbumsList.clear();
                LoadCAMERAAudioVideo(InternalStoragePath);
                LoadCAMERAAudioVideo(ExternalStoragePath);
            }
            if(action.equalsIgnoreCase("AllAlbum")){
                emptyAlbum=false;
                FilesList= new ArrayList<>();
                FilesList.clear();
                AlbumsList= new ArrayList<>();
                AlbumsList.clear();
                LoadCAMERAAudioVideo(InternalStoragePath);
                LoadCAMERAAudioVideo(ExternalStoragePath);
            }
        } catch (Exception e) {
        }
        // The result is sent after the catch, so even when scanning throws, the receiver gets
        // whatever FilesList holds at that point.
        Bundle bundle=new Bundle();
        bundle.putParcelableArrayList("FilesList", FilesList);
        resultReceiver.send(LOADING_FILES_SUCCESSFULLY, bundle);

    }
    private void LoadCAMERAAudioVideo(String  DirPath){
        File root;
        root = new File(DirPath);
        getAllFile(root);
    }
    /**
     * Depth-first walk that appends valid media files to FilesList. A directory whose listing is
     * null or empty falls into the else branch, where it may be recorded as an empty album.
     */
    public void getAllFile(File directory) {

        File[] fList = directory.listFiles();
        if (fList != null && fList.length >0)
            for (int i = 0; i < fList.length; i++) {
                if (fList[i].isDirectory()) {

                    // Skips folders whose names start with a dot, and folders named Android or
                    // intermediates in any case, together with everything beneath them.
                    if (fList[i].getName().charAt(0)=='.' || fList[i].getName().equalsIgnoreCase("Android") || fList[i].getName().equalsIgnoreCase("intermediates"))
                        continue;
                    getAllFile(fList[i]);
                }
                else{
                    if(isValidFile(fList[i])){
                        FilesList.add(FileDetails(fList[i]));
                    }
                }
            }
        else{
            // Empty folders directly inside Pictures are listed as albums too
            if(emptyAlbum && directory.exists() && action.equalsIgnoreCase("Album")){

                // The parent path is compared case-insensitively with each root plus "/Pictures".
                // So an empty R/Pictures/Trips is added, but an empty R/Pictures/Trips/Old is not.
                String name = directory.getParent();
                File file = new File(name);
                if((InternalStoragePath+"/Pictures").equalsIgnoreCase(file.getPath()) || (ExternalStoragePath+"/Pictures").equalsIgnoreCase(file.getPath()))
                if(directory.isDirectory())
                FilesList.add(FolderDetails(directory));
            }
        }

    }
    /**
     * The extension is the text after the last dot; with no dot, lastIndexOf gives -1 and the
     * whole name is compared. For example, "a.JPG" passes as "JPG". Five image and seven video
     * extensions are accepted.
     */
    private boolean isValidFile(File file) {
        String fileName = file.getName();
        String extn = fileName.substring(fileName.lastIndexOf(".") + 1);
        if(extn.equalsIgnoreCase("png")|| extn.equalsIgnoreCase("jpg")|| extn.equalsIgnoreCase("jpeg")||
                extn.equalsIgnoreCase("gif")||extn.equalsIgnoreCase("tiff")||extn.equalsIgnoreCase("m4v")||
                extn.equalsIgnoreCase("wmv")||extn.equalsIgnoreCase("3gp")||extn.equalsIgnoreCase("mp4")||
                extn.equalsIgnoreCase("mkv")||extn.equalsIgnoreCase("flv")||extn.equalsIgnoreCase("avi")  )
            return true;
        return false;
    }
    /**
     * Builds an entry for an empty folder, giving the folder itself as the parent directory so the
     * folder stands as its own album.
     */
    private MediaFileListModel FolderDetails(File file){
        MediaFileListModel fileListModel=new MediaFileListModel();
        fileListModel.setFileName(file.getName());
        fileListModel.setFilePath(file.getAbsolutePath());
        fileListModel.setParentDirectory(file.getName());
        fileListModel.setParentDirectoryPath(file.getPath());
        try {
            File file1= new File(file.getPath());
            long filesize = file1.length();
            // The size uses integer division that truncates. For example, 3,500,000 bytes gives
            // 3417 KB, which is at least 1024, so it becomes "3 MB"; 500,000 bytes gives "488 KB".
            filesize/=1024;
            if(filesize>=1024){
                filesize/=1024;
                fileListModel.setFileSize(filesize+" MB");
            }
            else
                fileListModel.setFileSize(filesize+" KB");
            // The last-modified time is stored as the created time, both as Date.toString() text
            // and as the Date itself.
            Date lastModDate = new Date(file1.lastModified());
            fileListModel.setFileCreatedTime(lastModDate.toString());
            fileListModel.setFileCreatedTimeDate(lastModDate);
        }catch (Exception e){fileListModel.setFileSize("unknown");}
        String filename = file.getName();
        fileListModel.setFileType(filename.substring(filename.lastIndexOf(".") + 1));
        return fileListModel;
    }

    /**
     * Builds a file's entry, taking the album name and path from the file's immediate parent
     * folder.
     */
    private MediaFileListModel FileDetails(File file){
        MediaFileListModel fileListModel=new MediaFileListModel();
        fileListModel.setFileName(file.getName());
        fileListModel.setFilePath(file.getAbsolutePath());
        String name = file.getParent();
        File parent = new File(name);
        fileListModel.setParentDirectory(parent.getName());
        fileListModel.setParentDirectoryPath(parent.getPath());
        try {
            File file1  = new File(file.getPath());
            long filesize = file1.length();
            filesize/=1024;
            if(filesize>=1024){
                filesize/=1024;
                fileListModel.setFileSize(filesize+" MB");
            }
            else
                fileListModel.setFileSize(filesize+" KB");
            Date lastModDate = new Date(file1.lastModified());
            fileListModel.setFileCreatedTime(lastModDate.toString());
            fileListModel.setFileCreatedTimeDate(lastModDate);
        }catch (Exception e){fileListModel.setFileSize("unknown");}
        // The type is taken from the full path string, after its last dot.
        String filename = file.toString();
        fileListModel.setFileType(filename.substring(filename.lastIndexOf(".") + 1));
        return fileListModel;
    }

}
