/*
 * Shows the stored photo of one record, lets the user replace it with a gallery pick or a camera
 * shot, and uploads the new image. itemType picks the record: 1 means the MobileUnitInfo in
 * mobileDevice, any other value means the Device in device. A new image is written to a local file
 * whose path and name go into photoPath and photoName; onActivityResult shows it and hands it to
 * uploadPhoto. When the file upload succeeds, the record is changed to the new name: a PUT for a
 * user device, or a GET then a PUT for a mobile unit. Every network callback toggles the shared
 * loading and retry views, which loadPhoto also uses when it fetches the remote image through
 * Picasso.
 */
package photo;

import com.google.gson.Gson;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.Device;
import com.renvatro.android.smartpanicsNG.domain.awcc.DevicePhoto;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileUnitInfo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import app.http.HttpGetRequest;
import app.http.HttpPutStringRequest;
import app.http.ResultCallback;

import com.squareup.picasso.OkHttp3Downloader;

import events.Event;
import events.UploadCallback;

import app.transmit.FileEvent;
import app.transmit.PacketQueueManager;
import app.transmit.TokenUploadStarter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.UUID;

import auth2.ConnectionMode;
import auth2.HttpClients;

import session.SessionManager;

import app.util.CommonUtils;
import app.util.ImageResizer;

public class PhotoDeviceFragment extends Fragment  {

    private final static String                     TAG = "d";

    private ImageView                               photoView;
    private RelativeLayout                          loadingView;
    private RelativeLayout                          retryView;
    private AppCompatButton                         retryButton;

    private ImageView closeButton;
    private LinearLayout galleryButton;
    private LinearLayout cameraButton;
    private LinearLayout currentImageLayout;

    private HttpPutStringRequest uploadRequest;
    /**
     * Absolute path of the last file made by createPhotoFile; it is saved across recreation so the
     * local preview can be shown again.
     */
    private String photoPath;
    private Device                                  device;
    private MobileUnitInfo mobileDevice;
    /**
     * 1 selects the mobile unit branch in every method; any other value, including the -1 default,
     * selects the Device branch.
     */
    private int                                     itemType;
    private HttpPutStringRequest                    devicePhotoRequest;
    /**
     * File name only, as written by generatePhotoName; after a file upload succeeds it becomes the
     * image name stored on the record.
     */
    private String                                  photoName;
    private HttpGetRequest                          mobileUploadRequest;
    /**
     * Queue id returned by createQueue in onCreate; uploadPhoto sends on it and onDestroy cancels
     * it.
     */
    private long                                    uploadQueueId;
    /**
     * Built on the first loadPhoto call and shut down in onDestroy.
     */
    private Picasso                                 picasso;

    /**
     * Upper-cases the first character and lower-cases the rest, so "hELLO" becomes "Hello"; null
     * and empty input both give "".
     */
    public static String capitalize(String text)
    {
        if(text==null) return "";
        if(TextUtils.isEmpty(text)) return "";
        return Character.toUpperCase(text.charAt(0)) + text.substring(1).toLowerCase();
    }

    /**
     * Sets photoName and photoPath as side effects, so callers must use those fields afterwards
     * rather than only the returned File. The file itself is not created here; the camera app or
     * copyFileToPhotoDir writes it.
     */
    private File createPhotoFile() {

        String path =  new StringBuilder().append(Environment.getExternalStorageDirectory().toString()).append("/SmartPanics/").toString();
        // The directory actually used is a subfolder of the app's own external files directory.
        path = RenvaTroApplication.getInstance().getExternalFilesDir(null).toString() + "/SmartPanics/";
        File f = new File(path);
        if (!f.exists()) {
            f.mkdir();
        }

        photoName = generatePhotoName();
        File photo = new File(f, photoName);
        photoPath = photo.getAbsolutePath();
        return photo;
    }

    /**
     * For a Device the name is chosen in order: the stored image name, then account id and user id
     * joined by an underscore, then a fallback. With account "12" and user "7" and no stored name,
     * the result is host:port/Gallery/12_7.jpg. A mobile unit uses its photo field and adds the
     * token as a query parameter.
     */
    private String buildPhotoUrl() {
        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String host = RenvaTroApplication.getServerConfig().getHost();

        String photoName;

        if (itemType != 1) {
            if (device.getUsucImagen() != null && !device.getUsucImagen().isEmpty()) {
                photoName = device.getUsucImagen();
            } else if (device.getUsuiIdCuenta() != null && !device.getUsuiIdCuenta().isEmpty() && device.getUsuiId() != null && !device.getUsuiId().isEmpty()) {
                // Same account_user pattern that generatePhotoName builds, so a freshly uploaded
                // device photo is found by this URL even before the record holds the name.
                photoName = device.getUsuiIdCuenta() + "_" + device.getUsuiId() + ".jpg";
            } else {
                photoName = ".jpg";
            }
            return host + ":" + port + "/Gallery/" + photoName;
        } else {
            String token = RenvaTroApplication.getInstance().getAwccUserToken();
            return host + ":" + port + "/gallery/" + mobileDevice.getPhoto() + "?Oauth_Token=" + token;
        }

    }

    /**
     * Fetches the mobile unit record as a DevicePhoto, puts the new file name on it and passes it
     * to saveDevicePhoto, which writes it back to the same URL.
     */
    private void uploadMobilePhoto() {
        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String host = RenvaTroApplication.getServerConfig().getHost();
        String url = host + ":" + port + "/Rest/DispositivoMovil/" + mobileDevice.getMovilId() + CommonUtils.buildCacheBuster(true);
        String token = SessionManager.getSessionToken();
        // Updating the local object first means the next loadPhoto asks for the new file.
        mobileDevice.setPhoto(photoName);
        mobileUploadRequest = new HttpGetRequest(url, token, new ResultCallback() {
            @Override
            public void onResult(boolean success, String message) {

                if (success) {
                    Gson jsonMapper = new Gson();
                    // The success branch does not check isAdded; saveDevicePhoto's callback does
                    // before touching views.
                    DevicePhoto devicePhoto = jsonMapper.fromJson(message, DevicePhoto.class);
                    devicePhoto.setPhoto(photoName);
                    saveDevicePhoto(devicePhoto);
                } else if (isAdded()) {

                    loadingView.setVisibility(View.GONE);
                    retryView.setVisibility(View.VISIBLE);
                    photoView.setImageBitmap(null);

                    Toast.makeText(getActivity(), R.string.error_uploading_picture, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mobileUploadRequest.execute();
    }

    /**
     * For a Device the name is account id and user id, for example "12_7.jpg", so replacing a
     * user's photo reuses the same name. For a mobile unit it is unit id, account id and the
     * current time in milliseconds, so each upload gets a new name. Empty ids fall back to a
     * random UUID; a null id throws NullPointerException, which openCamera catches.
     */
    private String generatePhotoName() {

        String name;

        if (itemType != 1) {
            if (!device.getUsuiIdCuenta().isEmpty() && !device.getUsuiId().isEmpty()) {
                name = device.getUsuiIdCuenta() + "_" + device.getUsuiId();
            } else {
                name = UUID.randomUUID().toString();
            }
        } else {
            if (!mobileDevice.getMovilId().isEmpty()) {
                    name = mobileDevice.getMovilId() + "_" + mobileDevice.getCuentaId() + "_" + System.currentTimeMillis();
            } else {
                name = UUID.randomUUID().toString();
            }
        }

        return name + ".jpg";
    }

    /**
     * Returns to the previous screen by popping this fragment off the parent back stack.
     */
    private void onCloseClicked(View view) {
        getParentFragmentManager().popBackStack();
    }

    private void onGalleryClicked(View view) {
        openGallery();
    }

    private void onCameraClicked(View view) {
        openCamera();
    }

    /**
     * PUTs the DevicePhoto JSON with the session token. On failure the preview is cleared and the
     * retry view shown; either result shows a toast if the fragment is still attached.
     */
    private void saveDevicePhoto(final DevicePhoto devicePhoto) {
        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String host = RenvaTroApplication.getServerConfig().getHost();
        String url = host + ":" + port + "/Rest/DispositivoMovil/" + mobileDevice.getMovilId() + CommonUtils.buildCacheBuster(true);
        String token = SessionManager.getSessionToken();
        devicePhotoRequest = new HttpPutStringRequest(url, "application/json", devicePhoto.getJson(), token, new ResultCallback() {
            @Override
            public void onResult(boolean success, String message) {
                if (!isAdded()) {
                    return;
                }

                loadingView.setVisibility(View.GONE);
                int messageId;
                if (success) {
                    messageId = R.string.ok_uploading_picture;

                } else {
                    retryView.setVisibility(View.VISIBLE);
                    photoView.setImageBitmap(null);
                    messageId = R.string.error_uploading_picture;
                }

                Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT).show();
            }
        });
        devicePhotoRequest.send();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Always stores -1 as the item type, so a fragment built here takes the Device branch.
     */
    public static PhotoDeviceFragment newInstance(Device device) {
        PhotoDeviceFragment fragment = new PhotoDeviceFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_ITEM_TYPE", -1);
        args.putParcelable("EXTRA_DEVICE_OBJECT", device);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the preview with the file at photoPath, read through ImageResizer with 300 by 300
     * as its arguments. photoPath must already point at a written file.
     */
    private void loadLocalPhoto() {
        photoView.setImageBitmap(null);

        ImageResizer resizer = new ImageResizer(photoPath);
        Bitmap photoBitmap = resizer.resize(300, 300);

        photoView.setImageBitmap(photoBitmap);
    }

    /**
     * Long snackbar on the activity's content view with one action button; needs the fragment
     * attached to an activity.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId, View.OnClickListener listener) {

        Snackbar.make(
                getActivity().findViewById(android.R.id.content),
                getResources().getString(mainTextStringId),
                Snackbar.LENGTH_LONG)
                .setAction(getString(actionStringId), listener).show();
    }

    /**
     * Shown after the storage permission is denied; its action opens this app's system settings
     * page so the user can grant it there.
     */
    private void showPermissionDeniedSnackbar() {

        showSnackbar(R.string.permission_denied_explanation, R.string.settings,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Build intent that displays the App settings screen.
                        Intent intent = new Intent();
                        intent.setAction(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package",
                                "com.renvatro.Smartpanics.LDSeguridad3", null);
                        intent.setData(uri);
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Sends the file as packets on the queue opened in onCreate under uploadQueueId; only after the file
     * upload succeeds is the record updated to point at the new name.
     */
    private void uploadPhoto(String path) {
        // The spinner stays up until a record update callback or onUploadFailed hides it.
        loadingView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);

        Event event = new FileEvent(new UploadCallback() {
            @Override
            public void onPacketsBuilt(List<String> packets, String uuid) {
                // Packets built from the file go to the application's queue under the event uuid.
                RenvaTroApplication.getInstance().getSmsQueue().addSmsList(packets, uuid, true);
            }

            @Override
            public void onUploadSucceeded(String key, long id, String response) {
                // Only after the whole file is uploaded does the record get the new name, through
                // the endpoint that matches itemType.
                if (itemType != 1) {
                    uploadUserPhoto();
                } else {
                    uploadMobilePhoto();
                }
            }

            @Override
            public void onUploadFailed(String key, long id) {

                loadingView.setVisibility(View.GONE);
                retryView.setVisibility(View.VISIBLE);
                photoView.setImageBitmap(null);

                Toast.makeText(getActivity(), R.string.error_uploading_picture, Toast.LENGTH_SHORT).show();
            }
        }, path, "image/jpeg");
        Log.d("Photo", path);

        event.logSend();
        // Uses the session opened in onCreate, so this must not run before onCreate.
        PacketQueueManager.getInstance().sendPacket(event, uploadQueueId);
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1987 is the code openGallery passes when asking for storage read access; only the first
        // result is checked because just one permission is requested.
        if (requestCode == 1987) {
            if (grantResults.length <= 0) {
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "Permission granted, updates requested, starting location updates");
                // Once granted, the gallery request is repeated so the user need not tap again.
                openGallery();
            } else {
                showPermissionDeniedSnackbar();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("PHOTO_PATH", photoPath);
        outState.putInt("EXTRA_ITEM_TYPE", itemType);
        // The same key holds either a Device or a MobileUnitInfo, and onCreate reads it back by
        // itemType, so itemType must be saved with it.
        outState.putParcelable("EXTRA_DEVICE_OBJECT", (itemType != 1) ? device : mobileDevice);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the local preview is drawn on the first layout pass, once the view has
        // its size; the listener removes itself so it runs once. loadPhoto below still fetches the
        // remote image.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("PHOTO_PATH");
            if (photoPath != null && !photoPath.equals("")) {
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        loadLocalPhoto();
                    }
                });
            }
        }

        loadPhoto();

    }


    /**
     * From API 33 the picker opens with no storage permission request; below that it asks first
     * with code 1987 and onRequestPermissionsResult reopens the picker after a grant. Picker
     * results arrive in onActivityResult with code 1888.
     */
    public void openGallery() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            startActivityForResult(
                    new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    1888
            );
        } else {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        1987);
            } else {
                startActivityForResult(
                        new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        1888
                );
            }
        }
    }

    /**
     * Copies the picked image into a new file from createPhotoFile, so photoPath and photoName
     * then point to the copy that gets uploaded. The whole file is moved with one transferTo call
     * from offset 0.
     */
    public void copyFileToPhotoDir(String path) throws IOException {
        FileInputStream fis = new FileInputStream(new File(path));

        FileOutputStream fos = new FileOutputStream(createPhotoFile());

        FileChannel src = fis.getChannel();
        FileChannel dest = fos.getChannel();

        src.transferTo(0, src.size(), dest);

        fis.close();
        fos.close();
    }

    /**
     * Looks up the file system path of a content URI through the media DATA column, reading the
     * first row only. The cursor is closed even when the lookup throws.
     */
    public String getPathFromUri(Uri uri) {

        Cursor cursor = null;
        String result;
        try {
            String[] projection = { MediaStore.Images.Media.DATA };
            cursor = getActivity().getContentResolver().query(uri,  projection, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(columnIndex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1235 is the camera: the camera app has already written to photoPath through
        // EXTRA_OUTPUT, so the file is shown and uploaded directly. Code 1888 is the gallery: the
        // image is first copied into the app's folder; a copy failure falls through to the error
        // toast.
        if (requestCode == 1235 && resultCode == Activity.RESULT_OK) {
            loadLocalPhoto();
            uploadPhoto(photoPath);
            return;
        } else if (
                requestCode == 1888
                        && resultCode == Activity.RESULT_OK
        ) {
            if (data == null) {
                return;
            }
            String realPath = getPathFromUri(data.getData());
            try {
                copyFileToPhotoDir(realPath);
                loadLocalPhoto();
                uploadPhoto(photoPath);
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if(resultCode == Activity.RESULT_OK){
            return;
        }

        Toast.makeText(getActivity(), getString(R.string.error_uploading_picture), Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing when no app can take a picture. The target file is created first so photoPath
     * is set before the camera writes to it, and a FileProvider URI lets the camera app write
     * there.
     */
    public void openCamera() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (pictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            //Create a file to store the result
            File photoFile = null;
            try {
                photoFile = createPhotoFile();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }

            if (photoFile != null) {
                Uri photoUri = androidx.core.content.FileProvider.getUriForFile(
                        getActivity(),
                        "com.renvatro.Smartpanics.LDSeguridad3.provider",
                        photoFile);

                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(pictureIntent,
                        1235);
            } else {
                Toast.makeText(getActivity(), getString(R.string.error_uploading_picture), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes the new name onto the Device before sending, so the PUT body and later loadPhoto
     * calls both use it. The request goes out in HYBRID connection mode.
     */
    public void uploadUserPhoto() {
        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String host = RenvaTroApplication.getServerConfig().getHost();
        String url = host + ":" + port + "/Rest/Usuario/" + device.getUsuIdKey();
        url += CommonUtils.buildCacheBuster(true);
        String token = SessionManager.getSessionToken();
        device.setUsucImagen(photoName);

        // Unlike the mobile unit PUT, no session token is passed here. onDestroy cancels this
        // request.
        uploadRequest = new HttpPutStringRequest(url, "application/json",  device.getJsonLinkImageWithUser(), new ResultCallback() {
            @Override
            public void onResult(boolean success, String message) {
                if (!isAdded()) {
                    return;
                }

                loadingView.setVisibility(View.GONE);
                int messageId;
                if (success) {
                    loadingView.setVisibility(View.GONE);
                    messageId = R.string.ok_uploading_picture;

                } else {
                    photoView.setImageBitmap(null);
                    retryView.setVisibility(View.VISIBLE);
                    messageId = R.string.error_uploading_picture;
                }

                Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT).show();

            }
        }, ConnectionMode.HYBRID);
        uploadRequest.send();
    }

    /**
     * Shows the spinner and fetches the remote image with caching off. Failures are handled by the
     * builder listener: a message containing "404" counts as no photo yet and hides both views,
     * any other error shows the retry view.
     */
    public void loadPhoto() {
        retryView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        Picasso.Builder builder = new Picasso.Builder(getActivity());
        builder.listener(new Picasso.Listener() {
            @Override
            public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {

                if(!exception.getMessage().contains("404")){
                    loadingView.setVisibility(View.GONE);
                    retryView.setVisibility(View.VISIBLE);
                } else {
                    loadingView.setVisibility(View.GONE);
                    retryView.setVisibility(View.GONE);
                }
            }
        });
        // One Picasso instance with the app HTTP client, built on the first load and reused by
        // retries. NO_CACHE and NO_STORE make a replaced photo under the same name reload instead
        // of showing a cached copy.
        builder.downloader(new OkHttp3Downloader(HttpClients.create()));
        // A Builder is made on every call, but only the first one is built and kept.
        if (picasso == null) {
            picasso = builder.build();
        }

        picasso.load(buildPhotoUrl())
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(photoView, new Callback() {
                    @Override
                    public void onSuccess() {


                        loadingView.setVisibility(View.GONE);
                        retryView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes priority over arguments, so after recreation the saved itemType,
        // record and photoPath are used.
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        if (savedInstanceState != null) {
            itemType = savedInstanceState.getInt("EXTRA_ITEM_TYPE", -1);
            if (itemType != 1) {
                device = savedInstanceState.getParcelable("EXTRA_DEVICE_OBJECT");
            } else {
                mobileDevice = savedInstanceState.getParcelable("EXTRA_DEVICE_OBJECT");
            }
            photoPath = savedInstanceState.getString("PHOTO_PATH");
        } else {
            // Arguments must have been set, as newInstance does; otherwise getArguments returns
            // null here.
            itemType = getArguments().getInt("EXTRA_ITEM_TYPE", -1);
            if (itemType != 1) {
                device = getArguments().getParcelable("EXTRA_DEVICE_OBJECT");
            } else {
                mobileDevice = getArguments().getParcelable("EXTRA_DEVICE_OBJECT");
            }
        }

        String token = SessionManager.getSessionToken();

        // Opens an upload session at creation, so uploadPhoto can send packets under uploadQueueId.
        // onDestroy cancels it.
        TokenUploadStarter tokenUploadStarter = new TokenUploadStarter(
                "/rest/upload/new?search=renvatroMiscFile",
                token);

        uploadQueueId = PacketQueueManager.getInstance().createQueue(tokenUploadStarter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Binds the layout's views and click handlers; every view field used by the other methods
        // is set only here.
        View view = inflater.inflate(R.layout.photo_device_fragment, container, false);

        photoView = view.findViewById(R.id.img_picked);
        loadingView = view.findViewById(R.id.view_loading);
        retryView = view.findViewById(R.id.view_retry);
        retryButton = view.findViewById(R.id.btn_retry);
        closeButton =  view.findViewById(R.id.btnCerrar);
        galleryButton =  view.findViewById(R.id.llGaleria);
        cameraButton =  view.findViewById(R.id.llCamara);
        currentImageLayout =  view.findViewById(R.id.llImagenActual);

        closeButton.setOnClickListener(v -> onCloseClicked(v));

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry only fetches the remote photo again; it does not resend a failed upload.
                loadPhoto();
            }
        });
        galleryButton.setOnClickListener(v -> onGalleryClicked(v));
        cameraButton.setOnClickListener(v -> onCameraClicked(v));

        return view;
    }

    @Override
    public void onDestroy() {
        // Drops queued packets for this session and cancels the user record PUT. The mobile unit
        // GET and PUT are not cancelled here; their callbacks skip the screen once it is gone.
        PacketQueueManager.getInstance().cancelAllPackets(uploadQueueId);

        if (uploadRequest != null) {
            uploadRequest.cancel();
        }
        // Frees the Picasso instance built with its own downloader.
        if (picasso != null) {
            picasso.shutdown();
        }
        super.onDestroy();
    }
}
