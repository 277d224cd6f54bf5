/*
 * Holds one album's folder name, folder path and inner file paths as a Parcelable, so it can be
 * passed through Intents and Bundles. The parcel constructor must read the three fields in the
 * same order that writeToParcel writes them.
 */
package brasanor.gallery.photo.lockgallery.Fragments.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AlbumListModel implements Parcelable {

    public String foldername;
    public String folderpath;
    public ArrayList<String> innerfilePath;

    public AlbumListModel() {
    }


    protected AlbumListModel(Parcel in) {
        foldername = in.readString();
        folderpath = in.readString();
        // Reads in the same order that writeToParcel writes: name, path, then list. Changing one
        // side without the other shifts every field.
        innerfilePath = in.createStringArrayList();
    }

    /**
     * Android's parceling looks up this static field, named CREATOR, to rebuild instances.
     */
    public static final Creator<AlbumListModel> CREATOR = new Creator<AlbumListModel>() {
        @Override
        public AlbumListModel createFromParcel(Parcel in) {
            return new AlbumListModel(in);
        }

        @Override
        public AlbumListModel[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new AlbumListModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(foldername);
        dest.writeString(folderpath);
        dest.writeStringList(innerfilePath);
    }
    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public String getFolderpath() {
        return folderpath;
    }

    public void setFolderpath(String folderpath) {
        this.folderpath = folderpath;
    }

    /**
     * Returns the held list itself, so a caller's changes to it also change this model.
     */
    public ArrayList<String> getInnerfilePath() {
        return innerfilePath;
    }

    public void setInnerfilePath(ArrayList<String> innerfilePath) {
        this.innerfilePath = innerfilePath;
    }
}
