/*
 * Hides media files by moving them into a dot-named folder under external storage that holds a
 * .nomedia marker, and moves them back on request. Locking renames each file into SDCARD_PATH, or
 * copies and then deletes it, and records a map from the locked absolute path to the original path
 * as JSON in shared preferences under ACTULFILESSPATHLIST. Unlocking looks up the original path in
 * that map, moves the file back (or into a GalleryApp folder when no record exists), asks the
 * media scanner to index it and drops the map entry. Both directions run as AsyncTasks that show a
 * spinner and call RefreshAdapter on the adapter given to setAdapterContext, so that adapter must
 * be set before a task finishes.
 */
package brasanor.gallery.photo.lockgallery.Fragments.Tabs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import brasanor.gallery.photo.lockgallery.Fragments.FilesGridAdapter;
import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import brasanor.gallery.photo.lockgallery.Utils.FileUtil;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LockUnlockFiles {
    /**
     * Ends in a separator, so LockFile appends a bare file name to it, and its dot-prefixed folder
     * name keeps it out of ordinary listings.
     */
    public static String SDCARD_PATH= Environment.getExternalStorageDirectory()+ File.separator+".BestGALLERY123/";
    /*=====All movie or photos file path save in shared pref with key ACTULFILESSPATHLIST=====*/
    public static String ACTULFILESSPATHLIST="actualfilespathlist";
    private final Gson mGson;
    /**
     * Scratch map reused by addToBookmarkList and cleared at the start of each call, so it only
     * ever holds the entries of the latest merge.
     */
    HashMap<String,String> mSelectedBookmarkList=new HashMap<String, String>();

    private FilesGridAdapter adapterContext;

    public void setAdapterContext(FilesGridAdapter adapterContext) {
        this.adapterContext = adapterContext;
    }

    Context mContext;
    /**
     * Exceptions from creating the folder or marker are swallowed, so construction succeeds even
     * when storage is unavailable.
     */
    public LockUnlockFiles(Context mContext) {
        this.mContext = mContext;
        mGson = new Gson();
        try{
            Intialization();
        }catch (Exception e){

        }
    }
    /**
     * The folder must exist before CreateNomediaFile writes its marker inside it.
     */
    public void Intialization()
    {
        File projDir = new File(SDCARD_PATH);


        if (!projDir.exists())
        {
            projDir.mkdirs();
        }
        CreateNomediaFile();
    }
    /**
     * Writes a one-byte .nomedia file only when none exists yet, then broadcasts a rescan of the
     * storage root so media listings stop showing the folder's contents.
     */
    public void CreateNomediaFile(){
        final File noMedia =
                new File(SDCARD_PATH, ".nomedia");

        try
        {
            if (noMedia.exists())
            {
                Log.i("TAG", ".no media appears to exist already, returning without writing a new file");
            }
            else
            {
                FileOutputStream out = new
                        FileOutputStream(noMedia);
                out.write(0);
                out.close();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri =
                            Uri.parse("file://" + Environment.getExternalStorageDirectory());
                    mediaScanIntent.setData(contentUri);
                    mContext.sendBroadcast(mediaScanIntent);
                }
                else
                {
                    Intent i = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                    mContext.sendBroadcast(i);
                }
            }
        }
        catch (Exception e)
        {
            Log.e("TAG","error writing file");
            e.printStackTrace();
        }
    }
    /**
     * Matching ignores case, and any other type starts nothing; the tasks run asynchronously, so
     * this returns before any file has moved.
     */
    public void LockUnlockFiles(ArrayList<MediaFileListModel> PhotList,String type) {
        if (type.equalsIgnoreCase("Lock")){
            new LockFile(PhotList).execute();
        }if (type.equalsIgnoreCase("Unlock")){
            new UnlockFile(PhotList).execute();
        }
    }
    /**
     * A failed mkdirs is only printed, so the following rename or copy into that folder is what
     * fails.
     */
    public void createdir(String destinationPath) {
        File mediaStorage = new File(destinationPath);
        if (mediaStorage.exists() && mediaStorage.isDirectory()) {
            Log.e("is directory", "true");
        } else {
            try {
                boolean created = mediaStorage.mkdirs();
                if (created) {
                    System.out.println("Directory created");
                } else System.out.println("Directory is not created");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private class UnlockFile extends AsyncTask<Void,Void,Void> {

        ProgressDialog progress;
        Gson gson;
        ArrayList<MediaFileListModel> PhotList;
        HashMap<String,String> PhotoPathList;
        /**
         * The map is read once at construction; if reading throws, PhotoPathList stays null and
         * the lookup below is guarded by its own try.
         */
        public UnlockFile(ArrayList<MediaFileListModel> PhotList) {
            progress = new ProgressDialog(mContext);
            this.PhotList=PhotList;
            gson=new Gson();
            new TypeToken<HashMap<String,String>>(){}.getType();
            try{
                PhotoPathList=getBookmarkedList();
            }catch (Exception e){

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress.setMessage("Loading...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String destinationPath=null;

            for (int i = 0; i < PhotList.size(); i++) {

                // Example: locked /sdcard/.BestGALLERY123/1_a.jpg recorded as /sdcard/DCIM/a.jpg
                // goes to /sdcard/DCIM/a.jpg, or to /sdcard/DCIM/1_a.jpg if a.jpg exists there;
                // with no record it goes to /sdcard/GalleryApp/1_a.jpg, keeping the prefixed name.
                File sourceFile = new File(PhotList.get(i).getFilePath());

                try {
                    // Keys are locked absolute paths, exactly as LockFile stored them with
                    // getAbsolutePath.
                    destinationPath=PhotoPathList.get(sourceFile.getAbsolutePath());
                }catch (Exception e){
                }



                String destinatioFolder;
                if(!TextUtils.isEmpty(destinationPath)) {
                    File rawFileName = new File(destinationPath);
                    destinatioFolder=rawFileName.getParent();
                } else destinatioFolder=Environment.getExternalStorageDirectory().getPath()+"/GalleryApp";
                createdir(destinatioFolder);
                // The recorded path gives back the original name, which the locked copy may have lost
                // to a number prefix; a name now taken gets such a prefix instead of replacing that file.
                File destinationFile = freeFile(TextUtils.isEmpty(destinationPath)
                        ? new File(destinatioFolder + "/" + sourceFile.getName()) : new File(destinationPath));

                // renameTo succeeds only within one filesystem; on false the branch below copies
                // and then deletes.
                boolean rename = sourceFile.renameTo(destinationFile);

                if(rename) {
                    // MediaProvider refuses a written _data column from Android 10 on ("Mutation of
                    // _data is not allowed"), so the scanner adds the file's row instead.
                    MediaScannerConnection.scanFile(mContext, new String[]{destinationFile.getPath()}, null, null);
                    mContext.getContentResolver().notifyChange(Uri.parse("file://" + destinationFile.getPath()), null);
                    // Removal goes by the original path, which is the map's value, not by the
                    // locked path that is its key.
                    removeBookmark(destinationPath);
                }else {
                    try {

                        // The copy comes before the delete, so if copying throws, the locked file
                        // and its record both stay.
                        FileUtil.copyFile(sourceFile,destinationFile,mContext);
                        MediaScannerConnection.scanFile(mContext, new String[]{destinationFile.getPath()}, null, null);

                        mContext.getContentResolver().notifyChange(Uri.parse("file://" + destinationFile.getPath()), null);
                        FileUtil.deleteFile(sourceFile,mContext);
                        removeBookmark(destinationPath);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // One broadcast over the whole storage root after the loop, rather than one per file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                mContext.sendBroadcast(mediaScanIntent);
            }
            else
            {
                Intent i = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                mContext.sendBroadcast(i);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress.dismiss();
            adapterContext.RefreshAdapter(PhotList);

            // Sent as a plain broadcast on the action refreshAlbumList for whatever receivers
            // listen for it.
            Intent intent=new Intent("refreshAlbumList");
            mContext.sendBroadcast(intent);


        }
    }
    private class LockFile extends AsyncTask<Void,Void,Void> {
        ProgressDialog progress;
        Gson gson;
        ArrayList<MediaFileListModel> patharraylist=new ArrayList<>();
        public LockFile(ArrayList<MediaFileListModel> patharraylist) {
            progress = new ProgressDialog(mContext);
            this.patharraylist=patharraylist;
            gson=new Gson();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress.setMessage("Loading...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Built fresh for this run and holding only files that moved; it is merged into the
            // stored map once, after the loop.
            HashMap<String,String> PhotoPathList=new HashMap<>();
            try {
                for (int i = 0; i < patharraylist.size(); i++) {
                    File sourceFile = new File(patharraylist.get(i).getFilePath());
                    // A same-named file locked earlier, from this folder or another, keeps its place:
                    // this one gets a number prefix, so each locked path records its own original.
                    File desti = freeFile(new File(SDCARD_PATH + sourceFile.getName()));
                    // As in UnlockFile, a false result means a copy-and-delete fallback rather
                    // than a failure.
                    boolean rename = sourceFile.renameTo(desti);
                    if (rename) {
                        try {
                            // Locked path as key and original as value, the direction UnlockFile
                            // looks up.
                            PhotoPathList.put(desti.getAbsolutePath(), sourceFile.getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            FileUtil.copyFile(sourceFile, desti, mContext);
                            // The source's MediaStore row goes before the file itself, so the
                            // gallery stops listing it; the locked copy sits in the .nomedia
                            // folder and is not indexed.
                            FileUtil.deleteFileFromMediaStore(mContext.getContentResolver(),sourceFile);
                            PhotoPathList.put(desti.getAbsolutePath(), sourceFile.getAbsolutePath());
                            FileUtil.deleteFile(sourceFile,mContext);
                            Log.e("rename",""+rename);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }


            }catch (Exception e){
                Log.d("Lock File Error",e.getMessage());
            }
            addToBookmarkList(PhotoPathList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress.dismiss();
            // Refreshes with the same list that was processed.
            adapterContext.RefreshAdapter(patharraylist);

        }

        /**
         * Rename the file extension, provided the new file extension.
         */
        public boolean renameFileExtension(String sourcePath, String newExtension){

            String target;
            String currentExtension = getFileExtension(sourcePath);

            if(currentExtension.equals("")){
                target = sourcePath + "." + newExtension;
            }else {
                target = sourcePath.replaceFirst(Pattern.quote("." +
                        currentExtension) + "$", Matcher.quoteReplacement("." + newExtension));

            }
            return FileUtil.renameFolder(new File(sourcePath),new File(target),mContext);
        }



        /**
         * Get the extension of a file.
         * @return The extension without dot.
         */
        public String getFileExtension(String filename){
            String ext = "";
            int i = filename.lastIndexOf('.');

            if (i > 0 &&  i < filename.length() - 1) {
                ext = filename.substring(i+1);
            }
            return ext;
        }
    }
    /**
     * Re-reads preferences on every call and returns a new map, or null when parsing throws or
     * nothing usable is stored, so callers check for null.
     */
    public HashMap<String,String> getBookmarkedList(){

        Type type =  new TypeToken<HashMap<String,String>>(){}.getType();
        HashMap<String,String> bookmarks = null;
        try {

            String list=(String)PreferencesUtils.getValueFromPreference(mContext,String.class,ACTULFILESSPATHLIST,"");
            bookmarks = mGson.fromJson(list,type);

        } catch (Exception e){
        }
        return bookmarks;

    }
    /**
     * Replaces the whole stored JSON string, so callers pass the complete map, not just changes.
     */
    public void saveBookmarkedList(HashMap<String, String> list) {
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        String jsonString = null;
        jsonString = mGson.toJson(list,type);
        PreferencesUtils.saveToPreference(mContext,ACTULFILESSPATHLIST,jsonString);
    }
    /**
     * Example: stored {L1→/a.jpg}, new {L1→/a.jpg, L2→/b.jpg} selects only L2; a new value for an
     * existing key is selected and overwrites it through putAll.
     */
    public void addToBookmarkList(HashMap<String, String> listnew) {
        HashMap<String, String> oldBookmarkList = getBookmarkedList();
        mSelectedBookmarkList.clear();
        for(Map.Entry<String, String> entry: listnew.entrySet())
        {
            String key =entry.getKey();
            String path =entry.getValue();

            if(oldBookmarkList!=null&&oldBookmarkList.size()>0)
            {

                if(!path.equals(oldBookmarkList.get(key)))
                {
                    mSelectedBookmarkList.put(key, path);

                }


            }
            else
            {
                mSelectedBookmarkList.put(key, path);
            }

        }
        // Covers the first lock, when nothing has been stored yet.
        if (oldBookmarkList==null){
            oldBookmarkList=new HashMap<>();
        }
        oldBookmarkList.putAll(mSelectedBookmarkList);
        saveBookmarkedList(oldBookmarkList);
        Log.e("===>>>New","================================>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        // Reads the map back from preferences after saving and logs every entry.
        for(Map.Entry<String,String> entry : getBookmarkedList().entrySet()) {
            Log.e("===>>>File Detail",entry.getKey()+"\npath :- "+entry.getValue());
        }
    }
    /** The wanted file, or when its name is taken, the first free "n_" + name beside it. */
    private static File freeFile(File wanted) {
        File file = wanted;
        for (int n = 1; file.exists(); n++) {
            file = new File(wanted.getParent(), n + "_" + wanted.getName());
        }
        return file;
    }

    /**
     * Deletes every entry whose original path equals destinationPath ignoring case, then writes
     * the map back even when nothing matched.
     */
    public void removeBookmark(String destinationPath) {

        HashMap<String, String> OldBookmarkList = getBookmarkedList();

        {
            if (OldBookmarkList != null && OldBookmarkList.size() > 0) {
                Iterator<Map.Entry<String, String>> it = OldBookmarkList.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> bookmarkFileLinks = it.next();
                    String sPath = bookmarkFileLinks.getValue();
                    if (sPath.equalsIgnoreCase(destinationPath)) {
                        it.remove(); // avoids a ConcurrentModificationException
                    }
                }
            }
        }

        saveBookmarkedList(OldBookmarkList);

    }
}
