package brasanor.gallery.photo.lockgallery.Interfaces;

/**
 * Lets a child fragment ask its parent to swap the shown fragment: the number and tag name the
 * fragment to show, the last argument carries its data (an album path, or "").
 */
public interface FragmentChange {

    void OnFragmentChange(int number, String fragmentTag, String data);
}
