/*
 * Shows the photos of a Picasa Web Albums user in a grid. With no stored token and account name it
 * shows a login button, which starts AccountManager.chooseAccount. Otherwise requestAlbumList
 * checks connectivity, clears the lists and runs AlbumLoad to queue a JSON request for the album
 * feed. processAlbumFeed fills mAlbums and starts one PhotosLoad per album. Each photo feed fills
 * mPhotos, and only photos of the album titled "Auto Backup" are appended to photoListFinal, the
 * adapter's list, and to tempList, their full image URLs. tempList is saved to preferences before
 * ImageViewerActivity opens. The static lists are shared by every instance of this fragment.
 */
package brasanor.gallery.photo.lockgallery.GooglePhotos;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import brasanor.gallery.photo.lockgallery.GalleryLock_Const;
import brasanor.gallery.photo.lockgallery.GalleryLock_MainActivity;
import brasanor.gallery.photo.lockgallery.GooglePhotos.model.Album;
import brasanor.gallery.photo.lockgallery.GooglePhotos.model.Photo;
import brasanor.gallery.photo.lockgallery.ImageViewer.ImageViewerActivity;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Utils.ConnectionDetector;
import brasanor.gallery.photo.lockgallery.Utils.Permission;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;
import brasanor.gallery.photo.lockgallery.Utils.RecyclerTouchListener;
import brasanor.gallery.photo.lockgallery.Utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePhotos extends Fragment
{
    private static final String TAG = "PicasaClient";
    /**
     * Default feed base, replaced in onCreateView by the "PICASA_FEED_API" preference when one is
     * stored. The album and photo URLs are built on it.
     */
    private String PICASA_FEED_API = "https://picasaweb.google.com/data/feed/api/user/";

    /**
     * The same list object is handed to PhotoAdapter, so adding to it and notifying refreshes the
     * grid.
     */
    ArrayList<Photo> photoListFinal = new ArrayList<>();
    private GalleryLock_MainActivity mainActivity;
    private ConnectionDetector connectionDetector;
    private ProgressBar images_loader;
    private TextView check_internet_txt;
    private LinearLayout nativeAdsLayout;
    private AdView adView;
    private RecyclerView google_photos_recyclerview;
    private PhotoAdapter photoAdapter;
    private boolean isTablet;
    private Utils utils;
    private Permission permission;
    private Button btn_google_login;
    private AccountManager accountManager;
    /**
     * Loaded from the keys AccountManager.ACCOUNT_TOKEN and ACCOUNT_NAME. requestAlbumList
     * overwrites them, and processAlbumFeed reads them for each PhotosLoad.
     */
    private String mToken = "";
    private String mAccountName = "";
    private LinearLayout noMediaLayout;

    /**
     * Keys of the JSON form of the feed; "$t" holds an element's text value.
     */
    private static final String TAG_FEED = "feed";
    private static final String TAG_ENTRY = "entry";
    private static final String TAG_GPHOTO_ID = "gphoto$id";
    private static final String TAG_TITLE = "title";
    private static final String TAG_T = "$t";
    private static final String TAG_MEDIA_GROUP = "media$group";
    private static final String TAG_MEDIA_THUMBNAIL = "media$thumbnail";
    private static final String TAG_URL = "url";
    private static final String TAG_MEDIA_CONTENT = "media$content";

/**
 * Static, so these lists outlive this fragment instance.
 */
public static ArrayList<Photo> mPhotos = new ArrayList<Photo>();
    /**
     * Filled in step with photoListFinal in processPhotoFeed and cleared with it in
     * requestAlbumList, so a grid position is also an index into it.
     */
    public static ArrayList<String> tempList = new ArrayList<>();
    public static ArrayList<Album> mAlbums = new ArrayList<>();

    public static GooglePhotos newInstance() {
        GooglePhotos fragment = new GooglePhotos();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.gallerylock_fragment_google_photos, container, false);


        // Ads
        if (GalleryLock_Const.isActive_adMob && GalleryLock_Const.ADMOB_FETCH_IDS) {
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getContext());
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.setAdUnitId(GalleryLock_Const.ADMOB_BANNER_AD);
            adView.setAdSize(AdSize.BANNER);
            adView.loadAd(adRequest);

            LinearLayout adLayout = (LinearLayout) view.findViewById(R.id.adView1);
            adLayout.addView(adView);
        }
        // Assumes the host is GalleryLock_MainActivity; its AccountManager is reused, so picker
        // results reach the activity that owns it.
        mainActivity = (GalleryLock_MainActivity) getActivity();
        PICASA_FEED_API = (String) PreferencesUtils.getValueFromPreference(mainActivity, String.class, "PICASA_FEED_API", PICASA_FEED_API);
        accountManager = mainActivity.accountManager;
        permission = new Permission(getActivity());
        utils = new Utils(getActivity());
        isTablet = utils.isTablet();

        initView(view);
        setHasOptionsMenu(true);

        return view;
    }

    private void initView(View view)
    {
        check_internet_txt = (TextView) view.findViewById(R.id.check_internet_txt);
        noMediaLayout = (LinearLayout) view.findViewById(R.id.noMediaLayout);
        nativeAdsLayout = (LinearLayout) view.findViewById(R.id.native_ads);
        connectionDetector = new ConnectionDetector(mainActivity.getApplicationContext());
        images_loader = (ProgressBar) view.findViewById(R.id.images_loader);
        google_photos_recyclerview = (RecyclerView) view.findViewById(R.id.google_photos);
        // 5 columns on tablets, 3 otherwise.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), isTablet ? 5 : 3);
        google_photos_recyclerview.setLayoutManager(layoutManager);
        photoAdapter = new PhotoAdapter(getActivity(), photoListFinal);
        google_photos_recyclerview.setAdapter(photoAdapter);

        google_photos_recyclerview.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), google_photos_recyclerview, new RecyclerTouchListener.ClickListener()
        {
            @Override
            public void onClick(View view, final int position)
            {
                Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
                intent.putExtra("viewImageType", "inner");
                intent.putExtra("imagePosition", position);

                // The URL list is written to preferences before the viewer starts, and the intent
                // carries only the clicked position.
                PreferencesUtils.saveStringImageList(getActivity(), tempList);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position)
            {
            }
        }));

        btn_google_login = (Button) view.findViewById(R.id.btn_google_login);
        mToken = (String) PreferencesUtils.getValueFromPreference(mainActivity, String.class, "google_account_token", "");
        mAccountName = (String) PreferencesUtils.getValueFromPreference(mainActivity, String.class, "google_account_NAME", "");
        // The login button shows only when both values are empty. If just one is empty, the feed
        // request still runs.
        if (mToken.equalsIgnoreCase("") && mAccountName.equalsIgnoreCase(""))
        {
            btn_google_login.setVisibility(View.VISIBLE);
            check_internet_txt.setVisibility(View.GONE);
            google_photos_recyclerview.setVisibility(View.GONE);
        }
        else
        {
            btn_google_login.setVisibility(View.GONE);
            google_photos_recyclerview.setVisibility(View.VISIBLE);

            requestAlbumList(mToken, mAccountName);
        }
        btn_google_login.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                // The account picker opens only with the account permission granted; otherwise a
                // toast asks for it.
                if (permission.isAccountPermissionGranted())
                    accountManager.chooseAccount();
                else
                    Toast.makeText(mainActivity, "Please give permission to access google photos", Toast.LENGTH_SHORT).show();
                }catch (Exception e)
                {
                    Log.d("Account Error",e.getMessage());
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing in both callbacks keeps the host's menu items off this tab.
        menu.clear();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        menu.clear();
    }

    /**
     * Public so the host can call it with a fresh token and account after sign-in. The values go
     * into the fields first because processAlbumFeed later reads mToken and mAccountName, not
     * these parameters.
     */
    public void requestAlbumList(final String token, final String accountName)
    {
        mToken = token;
        mAccountName = accountName;
        if (token.equalsIgnoreCase("") && accountName.equalsIgnoreCase(""))
        {
            check_internet_txt.setVisibility(View.GONE);
            btn_google_login.setVisibility(View.VISIBLE);
            google_photos_recyclerview.setVisibility(View.GONE);
            images_loader.setVisibility(View.GONE);

        }
        else
        {
            connectionDetector.checkInternet(new ConnectionDetector.CheckInternetListener()
            {
                @Override
                public void onInternetAvailable(final boolean check)
                {

                    // runOnUiThread runs the body at once when already on the UI thread and posts
                    // it otherwise, so the view changes below are done on the UI thread.
                    mainActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (check)
                            {
                                nativeAdsLayout.setVisibility(View.VISIBLE);

                                // Both lists are cleared together before the load, so a repeated
                                // request does not append duplicates and the two stay aligned.
                                photoListFinal.clear();
                                tempList.clear();
                                AlbumLoad albumLoad = new AlbumLoad();
                                albumLoad.execute(token, accountName);

                                btn_google_login.setVisibility(View.GONE);
                                google_photos_recyclerview.setVisibility(View.VISIBLE);
                                check_internet_txt.setVisibility(View.GONE);

                            }
                            else
                            {
                                nativeAdsLayout.setVisibility(View.GONE);

                                check_internet_txt.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                }
            });
        }
    }

    /**
     * Order matters: in Volley NoConnectionError is a subclass of NetworkError, so it must be
     * tested first. For example, an AuthFailureError carrying a 401 response yields
     * "AuthFailureError HTTP response code: 401", and a TimeoutError with no response yields just
     * "TimeoutError".
     */
    public String decodeVolleyError(VolleyError volleyError)
    {
        String errorCode = "unknownError";

        if (volleyError instanceof TimeoutError)
            errorCode = "TimeoutError";
        else if (volleyError instanceof NoConnectionError)
            errorCode = "NoConnectionError";
        else if (volleyError instanceof AuthFailureError)
            errorCode = "AuthFailureError";
        else if (volleyError instanceof ServerError)
            errorCode = "ServerError";
        else if (volleyError instanceof NetworkError)
            errorCode = "NetworkError";
        else if (volleyError instanceof ParseError)
            errorCode = "ParseError";

        // Timeouts and connection failures carry no response
        if (volleyError.networkResponse == null)
            return errorCode;

        return errorCode + " HTTP response code: " + volleyError.networkResponse.statusCode;
    }

    /**
     * Every entry needs gphoto$id.$t, title.$t and a first media$thumbnail url. A JSON failure
     * stops parsing at that entry, and then no PhotosLoad starts for any album: the loader hides and
     * the empty view shows.
     */
    private void processAlbumFeed(JSONObject json)
    {
        synchronized (this)
        {
            // Cleared before parsing, so albums from an earlier response are not requested again.
            mAlbums.clear();
            try
            {
                JSONObject feed = json.getJSONObject(TAG_FEED);
                JSONArray entries = feed.getJSONArray(TAG_ENTRY);
                for (int i = 0; i < entries.length(); i++)
                {
                    JSONObject entry = (JSONObject) entries.get(i);
                    String id = entry.getJSONObject(TAG_GPHOTO_ID).getString(TAG_T);
                    String title = entry.getJSONObject(TAG_TITLE).getString(TAG_T);
                    // Only the first thumbnail of each album is kept.
                    String thumbnailUrl = entry.getJSONObject(TAG_MEDIA_GROUP).getJSONArray(TAG_MEDIA_THUMBNAIL).getJSONObject(0).getString(TAG_URL);

                    mAlbums.add(new Album(id, title, thumbnailUrl));
                }

                // Every album gets its own PhotosLoad and request, so the photo feeds arrive
                // independently and in any order.
                for (Album album : mAlbums)
                {
                    PhotosLoad photosLoad = new PhotosLoad(mAccountName, album, mToken);
                    photosLoad.execute();
                }

            }
            catch (Exception e)
            {
                Log.d("Album Load Error", String.valueOf(e));
                images_loader.setVisibility(View.GONE);
                noMediaLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public class AlbumLoad extends AsyncTask<String, String, Void>
    {

        /**
         * For account name A the URL is the feed base followed by "A?alt=json".
         */
        private String buildAlbumFeedRequest(String accountName)
        {
            return PICASA_FEED_API + accountName + "?alt=json";
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Shown before the request. It is hidden by the album error listener, by a
            // processAlbumFeed failure, or by the PhotosLoad tasks.
            images_loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params)
        {
            // params[0] is the token and params[1] the account name, matching execute(token,
            // accountName).
            String url = buildAlbumFeedRequest(params[1]);
            JsonObjectRequest jsObjRequest = new PicasaRequest(params[0], url, null, new Response.Listener<JSONObject>()
            {

                @Override
                public void onResponse(JSONObject response)
                {
                    processAlbumFeed(response);
                }

            }, new Response.ErrorListener()
            {

                @Override
                public void onErrorResponse(VolleyError error)
                {
                    try
                    {
                        Log.d("Volly Eror", decodeVolleyError(error));
                    } catch (Exception e)
                    {
                    }
                    // No photo request follows a failed album request, so the loader ends here.
                    images_loader.setVisibility(View.GONE);
                    noMediaLayout.setVisibility(View.VISIBLE);
                }
            });

            try
            {
                // Every request here is tagged with the activity, so they can all be matched in
                // the queue by that one tag.
                jsObjRequest.setTag(mainActivity);
                // doInBackground only queues the request and returns. The feed arrives later
                // through the listeners above.
                Volley.getInstance().addToRequestQueue(mainActivity, jsObjRequest);
            } catch (Exception e)
            {
                Log.d("Volly Error", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
        }
    }

    public class PhotosLoad extends AsyncTask<String, String, Void>
    {

        /**
         * Values are captured in the constructor because processAlbumFeed calls execute() with no
         * parameters.
         */
        String accountName, token;
        Album album;

        public PhotosLoad(String accountName, Album album, String token)
        {
            this.accountName = accountName;
            this.album = album;
            this.token = token;
        }

        @Override
        protected Void doInBackground(String... params)
        {
            String url = buildPhotoFeedRequest(accountName, album.getID());
            JsonObjectRequest jsObjRequest = new PicasaRequest(token, url, null, new Response.Listener<JSONObject>()
            {

                @Override
                public void onResponse(JSONObject response)
                {
                    processPhotoFeed(response, album);
                }

            }, new Response.ErrorListener()
            {

                @Override
                public void onErrorResponse(VolleyError error)
                {
                    Log.e(TAG, "getImages Error : " + decodeVolleyError(error));
                }
            });
            jsObjRequest.setTag(mainActivity);
            Volley.getInstance().addToRequestQueue(mainActivity, jsObjRequest);
            return null;
        }

        /**
         * Runs once the request is queued, not when its feed arrives; processPhotoFeed hides the
         * loader again on arrival.
         */
        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            images_loader.setVisibility(View.GONE);
        }


        private void processPhotoFeed(JSONObject json, Album album)
        {
            synchronized (this)
            {
                // Cleared on every response, so mPhotos holds only the most recently parsed album
                // feed.
                mPhotos.clear();
                try
                {
                    JSONObject feed = json.getJSONObject(TAG_FEED);
                    if (null != feed)
                    {
                        JSONArray entries = feed.getJSONArray(TAG_ENTRY);
                        for (int i = 0; i < entries.length(); i++)
                        {
                            JSONObject entry = (JSONObject) entries.get(i);
                            String id = entry.getJSONObject(TAG_GPHOTO_ID).getString(TAG_T);
                            String title = entry.getJSONObject(TAG_TITLE).getString(TAG_T);
                            // The first media$content URL is taken as the full image and the first
                            // media$thumbnail URL as the thumbnail.
                            String imageUrl = entry.getJSONObject(TAG_MEDIA_GROUP).getJSONArray(TAG_MEDIA_CONTENT).getJSONObject(0).getString(TAG_URL);
                            String thumbUrl = entry.getJSONObject(TAG_MEDIA_GROUP).getJSONArray(TAG_MEDIA_THUMBNAIL).getJSONObject(0).getString(TAG_URL);
                            mPhotos.add(new Photo(id, title, imageUrl, thumbUrl));
                        }
                    }

                    for (Photo photo : mPhotos)
                    {
                        // Albums are compared by title, ignoring case, and only "Auto Backup" adds
                        // photos. For example, an "Auto Backup" album with 4 entries adds 4 photos
                        // and 4 URLs, while every other album's entries are parsed and dropped.
                        if (album.getTitle().equalsIgnoreCase("Auto Backup"))
                        {
                            photoListFinal.add(photo);
                            photoAdapter.notifyDataSetChanged();
                            tempList.add(photo.getImageUrl());
                        }
                    }
                    images_loader.setVisibility(View.GONE);

                    // The empty view is chosen from photoListFinal, which builds up across albums,
                    // so a later album with no match does not hide photos already shown.
                    if (photoListFinal.size() > 0)
                        noMediaLayout.setVisibility(View.GONE);
                    else
                        noMediaLayout.setVisibility(View.VISIBLE);

                } catch (JSONException e)
                {
                    // A malformed photo feed keeps photos added before the error and sets the
                    // empty view from what has been collected so far.
                    images_loader.setVisibility(View.GONE);
                    if (photoListFinal.size() > 0)
                        noMediaLayout.setVisibility(View.GONE);
                    else
                        noMediaLayout.setVisibility(View.VISIBLE);

                    e.printStackTrace();
                    Log.d("Photo Load Error", e.getMessage());
                }

                images_loader.setVisibility(View.GONE);

            }
        }

        private String buildPhotoFeedRequest(String accountName, String album_id)
        {
            // For account A and album id 123 the URL is the base followed by
            // "A/albumid/123?alt=json&imgmax=1600&thumbsize=160c".
            return PICASA_FEED_API + accountName + "/albumid/" + album_id + "?alt=json&imgmax=1600&thumbsize=160c";
        }
    }

}
