package brasanor.gallery.photo.lockgallery.GooglePhotos.model;

/**
 * Plain value object for one remote album of the Picasa feed. Its fields are set only through the
 * three-argument constructor.
 */
public class Album {

	private String mId;
	private String mTitle;
	private String mThumbUrl;

	public Album(String id, String title, String thumbUrl) {
		mId = id;
		mTitle = title;
		mThumbUrl = thumbUrl;
	}

	public String getID() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getThumbUrl() {
		return mThumbUrl;
	}

	@Override
	public String toString() {
		return String.format("name: %s, thumbUrl: %s", mTitle, mThumbUrl);
	}
}
