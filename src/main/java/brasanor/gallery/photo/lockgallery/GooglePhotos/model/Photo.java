/*
 * Value object for one photo: an id, a title, a full image URL and a thumbnail URL, set only
 * through the four-argument constructor. The no-argument constructor leaves all four null.
 * toString prints the title and both URLs.
 */
package brasanor.gallery.photo.lockgallery.GooglePhotos.model;

public class Photo {
	public static final int INITIAL_POSITION = -1;
	public static final int HD_720_WIDTH = 1280;
	public static final int HD_720_HEIGHT = 720;
	
	private String mId;
	private String mTitle;
	private String mImageUrl;
	private String mThumbUrl;

	public Photo() {
		super();
	}

	public Photo(String id, String title, String imageUrl, String thumbUrl) {
		mId = id;
		mTitle = title;
		mImageUrl = imageUrl;
		mThumbUrl = thumbUrl;
	}

	public String getID() {
		return mId;
	}
	
	public String getTitle() {
		return mTitle;
	}

	public String getImageUrl() {
		return mImageUrl;
	}
	
	public String getThumbUrl() {
		return mThumbUrl;
	}
	
	@Override
	public String toString() {
		// Example: a photo with title "a" prints as "name: a, thumbUrl: t, imageUrl: i".
		return String.format(
				"name: %s, thumbUrl: %s, imageUrl: %s", mTitle, mThumbUrl, mImageUrl);
	}
}
