/*
 * Shows a user's video cameras and camera groups on two screens, a group list and a camera list,
 * switched by the showingVideos flag. After the view is created it binds views and wires
 * listeners. If the video flag and user token allow it, two chained HTTP requests follow:
 * loadVideos builds the camera list from one endpoint, and loadVideoLinks appends link entries
 * from a second and then installs the list adapter. mergeVideosIntoGroups then updates the stored
 * groups against the fetched cameras and saves both through VideoGroupRepository. onResume reloads
 * groups from the repository so that edits made in the group activities appear.
 */
package app.video

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.binding.FragmentVideosBinding
import app.http.HttpGetRequest
import app.http.ResultCallback
import app.util.view.hide
import app.util.view.show

import awcc.AlarmGate

import com.renvatro.Smartpanics.LDSeguridad3.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.video.VideoGroup
import com.renvatro.android.smartpanicsNG.domain.video.VideoItem
import com.renvatro.android.smartpanicsNG.features.taccount.cameras.VideoCameraActivity
import com.renvatro.android.smartpanicsNG.features.taccount.cameras.VideoGroupActivity
import com.renvatro.android.smartpanicsNG.features.videorecord.VideoGroupManagerActivity

import com.google.gson.Gson

import org.json.JSONException
import org.json.JSONObject

import auth2.ConnectionMode

import app.util.CommonUtils

import app.data.VideoGroupRepository

class CameraVideosFragment : Fragment() {

    //View Bindings
    private lateinit var binding: FragmentVideosBinding

    private lateinit var cvCameras: CardView
    private lateinit var listVideos: ListView
    private lateinit var listGroups: ListView
    private lateinit var retryLayout: RelativeLayout
    private lateinit var retryButton: AppCompatButton
    private lateinit var swipeContainer: SwipeRefreshLayout

    private lateinit var btnNewGroup: ImageButton
    private lateinit var btnCamList: ImageButton
    private lateinit var btnCloseCams: ImageView


    private lateinit var welcomeLayout: ScrollView
    private lateinit var tvWelcomeDesc1: TextView
    private lateinit var tvWelcomeDesc2: TextView
    private lateinit var tvWelcomeDesc3: TextView

    //State
    private var showingVideos = false

    /**
     * Log tag used by onCreateView.
     */
    private val tag = CameraVideosFragment::class.java.simpleName

    //Data
    private var videos = ArrayList<VideoItem>()
    /**
     * Replaced wholesale from VideoGroupRepository in setupGroupsList and onResume, so the adapter
     * has to be handed the new list each time.
     */
    private var groups = ArrayList<VideoGroup>()

    //-----------------------------NAVIGATION METHODS-------------------------------------
    private fun showVideosState() {
        // True means the camera list is on screen. The back-key handler and btnCamList rely on
        // this meaning.
        showingVideos = true

        cvCameras.show()
        // The list is shown only when the fetch produced items; otherwise it stays hidden, as
        // loadVideos left it.
        if (videos.isNotEmpty()) listVideos.show()
        listGroups.hide()

        // Group actions are hidden while the camera list is up; showGroupsState shows them again.
        btnNewGroup.hide()
        btnCamList.hide()

        welcomeLayout.hide()
    }

    //-----------------------------VIDEO METHODS-------------------------------------

    /*Update Data*/
    private fun mergeVideosIntoGroups() {

        // Each stored group member is matched by videoUid against the fetched videos. A match
        // copies any changed fields, a member with no match is removed, and a group left empty is
        // removed. For example, a group holding uids 5 and 7 against fetched uids {5} keeps only
        // 5; against {} the group itself is dropped.
        if (groups.size > 0) {
            // Walk backwards so removals don't shift the indices still to visit
            for (i in groups.size - 1 downTo 0) {
                // Members are also walked backwards, so removeAt(j) leaves the unvisited lower
                // indices in place.
                for (j in groups[i].group.size - 1 downTo 0) {
                    var found = false
                    for (videoItem in videos) {
                        // Link entries carry negative uids from loadVideoLinks, so they can only
                        // match stored members with the same negative uid.
                        if (videoItem.videoUid == groups[i].group[j]?.videoUid) {
                            found = true
                            /*Copy changed fields*/
                            if (videoItem.idVideo != groups[i].group[j]?.idVideo) {
                                groups[i].group[j]?.idVideo = videoItem.idVideo
                            }

                            if (videoItem.name != groups[i].group[j]?.name) {
                                groups[i].group[j]?.name = videoItem.name
                            }

                            if (videoItem.description != groups[i].group[j]?.description) {
                                groups[i].group[j]?.description = videoItem.description
                            }

                            if (videoItem.getcLink() != groups[i].group[j]?.getcLink()) {
                                groups[i].group[j]?.setcLink(videoItem.getcLink())
                            }

                            if (videoItem.stream != groups[i].group[j]?.stream) {
                                groups[i].group[j]?.stream = videoItem.stream
                            }

                            // Only the first video with a matching uid is copied; later duplicates
                            // are not looked at.
                            break
                        }
                    }
                    if (!found) {
                        groups[i].group.removeAt(j)
                    }
                }
                // Checked after the member loop, so a group is dropped only once all its members
                // have been processed.
                if (groups[i].group.size == 0) {
                    groups.removeAt(i)
                }
            }
        }
        // Passes false so no adapter cast is made; listGroups has no adapter when setupGroupsList
        // found no groups.
        persistState(false)
    }

    /*Init methods*/
    private fun bindViews() {
        // Must run before any other method touches these lateinit fields; onViewCreated calls it
        // first, after onCreateView has set binding.
        retryLayout = binding.layoutReintentarVideos
        retryButton = binding.buttonReintentarVideos
        cvCameras = binding.cvCameras
        listVideos = binding.listVideos
        listGroups = binding.listGroups
        swipeContainer = binding.swipeContainer

        btnCamList = binding.btnCamsList
        btnCloseCams = binding.btnCloseCams
        btnNewGroup = binding.btnNewGroup
        welcomeLayout = binding.welcomeBinding.root
        tvWelcomeDesc1 = binding.welcomeBinding.description1
        tvWelcomeDesc2 = binding.welcomeBinding.description2
        tvWelcomeDesc3 = binding.welcomeBinding.description3

    }

    /**
     * With no groups, the welcome help text stands in for the empty list.
     */
    private fun showGroupsState() {
        showingVideos = false

        if (groups.isNotEmpty()) {
            listGroups.show()
            welcomeLayout.hide()
        } else {
            welcomeLayout.show()
            listGroups.hide()
            showWelcomeText()
        }
        cvCameras.hide()
        listVideos.hide()

        btnNewGroup.show()
        btnCamList.show()
    }

    /**
     * Gson form of the current videos list, handed to the group manager so it can offer the
     * cameras for a new group.
     */
    private fun serializeVideos(): String {
        val jsonMapper = Gson()
        return jsonMapper.toJson(videos)
    }

    /**
     * An adapter is set only when the repository returns groups, so a null adapter later tells
     * onResume to call this method again.
     */
    private fun setupGroupsList() {
        groups = VideoGroupRepository.getVideoGroups()

        if (groups.isEmpty()) {
            listGroups.visibility = View.GONE
        } else {
            val adapter = VideoGroupAdapter(requireActivity(), groups)
            adapter.setListener(object : ItemPickListener {
                override fun onItemPicked(position: Int) {
                    // Only the position in the repository's list is sent, so VideoGroupActivity
                    // must find the group by that index.
                    openGroupAt(position)
                }
            })
            listGroups.adapter = adapter
        }
    }

    /*UI Interaction methods*/
    private fun updateLayoutState() {
        // Shows the state that matches the flag. It does not flip the flag, so callers set
        // showingVideos first.
        if (showingVideos) {
            // Both branches set showingVideos themselves, to the value it already holds.
            showVideosState()
        } else {
            showGroupsState()
        }
    }

    /**
     * stream was filled during loading, either directly or through the type-specific setters.
     */
    private fun openCamera(item: VideoItem) {
        val intent = Intent(requireActivity(), VideoCameraActivity::class.java).apply {
            putExtra("EXTRA_LINK_RTSP", item.stream)
            putExtra("EXTRA_CAMERA_NAME", item.name)
            putExtra("EXTRA_CAMERA_DESC", item.description)
        }
        startActivity(intent)
    }

    private fun openGroupAt(position: Int) {
        val intent = Intent(requireActivity(), VideoGroupActivity::class.java).apply {
            putExtra("position", position)
        }
        startActivity(intent)
    }

    //Initial load
    private fun initContent() {
        // Content loads only when the video flag is nonzero and a non-empty user token exists;
        // otherwise the retry button stays hidden and nothing is fetched.
        if (AlarmGate.getVideoFlag() != 0 &&
            RenvaTroApplication.getInstance().awccUserToken != null &&
            RenvaTroApplication.getInstance().awccUserToken != ""
        ) {
            // Applied before the fetch so the screen matches the flag while the request runs.
            updateLayoutState()
            // Colours the refresh spinner.
            swipeContainer.setColorSchemeResources(
                R.color.darkGrayRenvaTro,
                R.color.grayRenvaTro,
                R.color.darkGrayRenvaTro,
                R.color.black
            )

            //Mobile Videos
            videos = ArrayList()
            // Starts the two-request chain; loadVideoLinks runs only after this request succeeds.
            loadVideos()

        } else {
            retryLayout.hide()
        }
    }

    //Listeners
    private fun setListeners() {

        /*Retry button*/
        retryButton.setOnClickListener { _: View? -> loadVideos() }

        /*Videos List*/
        listVideos.setOnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            val item = videos[position]
            // The position is used as an index into the videos field.
            openCamera(item)
        }

        /*Scroll listener to make refresh work w/ scroll*/
        listVideos.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
            }

            // Refresh is turned off during a touch scroll or fling and back on at idle, so a drag
            // inside the list is not taken as a pull-to-refresh.
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                when (scrollState) {
                    AbsListView.OnScrollListener.SCROLL_STATE_FLING, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL -> {
                        swipeContainer.isEnabled = false
                    }
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> {
                        swipeContainer.isEnabled = true
                    }
                }
            }
        })

        /*Swipe Layout*/
        swipeContainer.setOnRefreshListener { loadVideos() }

        /*Contextual buttons*/
        btnCamList.setOnClickListener {

            // Acts only from the group screen; on the camera list the button is hidden anyway.
            if (showingVideos == false) {
                showingVideos = true
                updateLayoutState()
            }
        }

        // Calls showGroupsState directly, which also clears showingVideos.
        btnCloseCams.setOnClickListener {
            showGroupsState()
        }

        btnNewGroup.setOnClickListener {
            // Guards requireActivity, which throws once the fragment is detached.
            if (activity == null) return@setOnClickListener

            val intent = Intent(requireActivity(), VideoGroupManagerActivity::class.java)
            // The serialized camera list and the new-group flag are passed as string-keyed extras.
            intent.putExtra("com.renvatro.Smartpanics.LDSeguridad3.videolist", serializeVideos())
            intent.putExtra("com.renvatro.Smartpanics.LDSeguridad3.newGroup", true)
            startActivity(intent)
        }
    }

    /*Bind back-key override*/
    private fun setupBackKey() {
        // The root must be focusable and focused to receive key events.
        val rv = binding.root
        rv.isFocusableInTouchMode = true
        rv.requestFocus()
        // The action is not checked, so the key-down event switches to groups and clears the flag;
        // the matching key-up then returns false.
        rv.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (showingVideos) {
                    showGroupsState()
                    return@setOnKeyListener true
                }
            }
            // Returning false lets back reach the activity when the group screen is showing.
            false
        }
    }

    //-----------------------------TEXTS-------------------------------------
    private fun showWelcomeText() {

        // Called only when there are no groups.
        welcomeLayout.show()

        // parseColor throws unless the string resource holds a valid colour value.
        tvWelcomeDesc1.setTextColor(Color.parseColor(getString(R.string.text_color)))
        tvWelcomeDesc2.setTextColor(Color.parseColor(getString(R.string.text_color)))
        tvWelcomeDesc3.setTextColor(Color.parseColor(getString(R.string.text_color)))

        /*Description 2 with an image*/
        val descString2 = resources.getString(R.string.helper_my_cameras_2)
        val spanDescription2 = SpannableString(descString2)
        val drawableDescription2 =
            resources.getDrawable(R.drawable.plus_icon_for_description, null)

        // Left 20 and top 2, right at the measured text width plus the icon width. For text
        // measuring 300 px and an icon 48 px wide, right is 348, so the icon is drawn 328 px wide.
        drawableDescription2.setBounds(
            20,
            2,
            tvWelcomeDesc2.paint.measureText(spanDescription2.toString()).toInt() +
                    drawableDescription2.intrinsicWidth,
            drawableDescription2.intrinsicHeight
        )

        val imageSpanDescription2 = ImageSpan(drawableDescription2, DynamicDrawableSpan.ALIGN_CENTER)
        // The image takes the place of the last character of the string, so the resource must not
        // be empty.
        spanDescription2.setSpan(
            imageSpanDescription2,
            spanDescription2.length - 1,
            spanDescription2.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvWelcomeDesc2.text = spanDescription2

        /*Description 3 with an image*/
        val descString3 = resources.getString(R.string.helper_my_cameras_3)
        val spanDescription3 = SpannableString(descString3)
        // The third text and its icon are set only while a context is attached.
        context?.let { notNullContext ->
            val drawableDescription3 =
                ContextCompat.getDrawable(notNullContext, R.drawable.cam_icon_for_description)

            val targetWidth = tvWelcomeDesc3.paint.measureText(spanDescription3.toString()).toInt()
            drawableDescription3?.setBounds(
                20,
                2,
                targetWidth + drawableDescription3.intrinsicWidth,
                drawableDescription3.intrinsicHeight
            )
            // Throws if the drawable could not be loaded.
            val imageSpanDescription3 = ImageSpan(drawableDescription3!!, DynamicDrawableSpan.ALIGN_CENTER)

            spanDescription3.setSpan(
                imageSpanDescription3,
                spanDescription3.length - 1,
                spanDescription3.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            tvWelcomeDesc3.text = spanDescription3
        }
    }


    /*Save changes in the group update*/
    private fun persistState(uiFresh: Boolean) {
        //Update ui
        if (uiFresh) {
            (listGroups.adapter as VideoGroupAdapter).notifyDataSetChanged()
        }

        // Groups and videos are written every time, whatever uiFresh is.
        VideoGroupRepository.saveVideoGroups(groups)
        VideoGroupRepository.saveVideos(videos)
    }

    /**
     * Runs after onViewCreated, so the bound views are already available.
     */
    override fun onResume() {
        super.onResume()

        if (listGroups.adapter != null) {
            // The adapter keeps its own list reference, so the fresh list is pushed in through
            // setGroups before the notify.
            groups = VideoGroupRepository.getVideoGroups()
            (listGroups.adapter as VideoGroupAdapter).setGroups(groups)
            (listGroups.adapter as VideoGroupAdapter).notifyDataSetChanged()
            // Stays hidden while the camera list is on screen.
            if (!showingVideos) listGroups.show()
        } else {
            setupGroupsList()
        }

        // Re-applies visibility, which brings the welcome text back if the reload left no groups.
        updateLayoutState()
    }

    //-----------------------------INIT AND HTTP METHODS-------------------------------------
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The order matters: views are bound before listeners use them, and both before
        // initContent may start loading.
        super.onViewCreated(view, savedInstanceState)

        /*Bind views*/
        bindViews()

        /*Listeners*/
        setListeners()

        /*Content Init*/
        initContent()
    }

    //-----------------------------INIT FRAGMENT METHODS-------------------------------------
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.d(tag, "onCreate")

        // Inflated here so that setupBackKey can use binding.root.
        binding = FragmentVideosBinding.inflate(inflater, container, false)

        /*Bind back-key override*/
        setupBackKey()

        return binding.root
    }


    //-----------------------------HTTP METHODS FOR VIDEOS-------------------------------------
    fun loadVideos() {

        // The spinner is shown only when the list has nothing yet. post defers it until the
        // container is laid out.
        if (listVideos.adapter == null || listVideos.adapter.count == 0) {
            swipeContainer.post {
                swipeContainer.isRefreshing = true
            }
        }

        // The list and retry button are hidden while the request runs; they come back on the
        // success and failure paths.
        listVideos.visibility = View.GONE
        retryLayout.visibility = View.GONE

        val port = RenvaTroApplication.getServerConfig().port.toString()

        // Host, colon, port and path, followed by a cache-busting suffix from CommonUtils.
        val url = (RenvaTroApplication.getServerConfig().host + ":" + port + "/rest/search/m_cuentas_video"
                + CommonUtils.buildCacheBuster(true))

        // The session is refreshed before each request.
        RenvaTroApplication.getSessionManager().refresh()

        Log.i("VIDEOS", url)

        HttpGetRequest(
            url, object : ResultCallback {
                override fun onResult(success: Boolean, response: String) {
                    // Results that arrive after detach are ignored, since views and
                    // requireActivity would no longer work.
                    if (activity == null) return

                    if (success) {
                        try {
                            val json = JSONObject(response)

                            // optJSONArray returns null when "rows" is absent. rows.length() then
                            // throws, the outer catch handles it, and the retry button is shown.
                            val rows = json.optJSONArray("rows")

                            // Replaced, not cleared, so the adapter keeps the old list until
                            // loadVideoLinks installs a new one.
                            videos = ArrayList()
                            for (i in 0 until rows.length()) {
                                try {
                                    val obj = rows.getJSONObject(i)

                                    val v = VideoItem()

                                    v.name = obj.optString("cue_cnombre")
                                    v.description = "Principal"
                                    v.id = obj.optString("cuv_iVideoID", "0")
                                    // The link field is itself a JSON string whose "formdata"
                                    // object holds the camera settings. When that object is
                                    // missing, cLink is null and the NullPointerException skips
                                    // this row.
                                    val cLink = JSONObject(
                                        obj.optString("cuv_cLinkDSS", "{}")
                                    ).optJSONObject("formdata")
                                    v.setcLink(cLink.optString("cuv_clink", ""))

                                    // A non-numeric key throws NumberFormatException. That is
                                    // neither of the caught types, so it ends the whole parse at
                                    // the outer catch.
                                    v.videoUid = obj.optString("cuv_idKey","-1").toInt()
                                    v.idVideo = obj.optString("cuv_iVideoID","-1").toInt()

                                    // cameraType is read after setcLink. Types 2 and 1 use their
                                    // setters, any other type builds an rtsp stream from
                                    // _rtsplink.
                                    if (v.cameraType == 2) {
                                        v.setDGuardValues(
                                            cLink.optString("_uri", ""), cLink.optString("_port", ""),
                                            cLink.optString("_camara", ""), cLink.optString("_user", ""),
                                            cLink.optString("_password", "")
                                        )
                                    } else if (v.cameraType == 1) {
                                        v.setHikvisionValues(
                                            cLink.optString("_uri", ""),
                                            cLink.optString("_port", ""), cLink.optString("_user", ""), cLink.optString("_password", ""),
                                            cLink.optString("_camara", "1"), cLink.optString("_codec", "M")
                                        )
                                    } else {
                                        v.stream = "rtsp://" + cLink.optString("_rtsplink", "")
                                    }

                                    // Items of type -1 are left out of the list.
                                    if (v.cameraType == -1) {
                                        //skip
                                    } else {
                                        videos.add(v)
                                    }
                                } catch (npe: NullPointerException) {
                                } catch (je: JSONException) {
                                }
                            }

                            // Success hands off to the second request; return skips the retry
                            // handling below.
                            loadVideoLinks()
                            return
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Reached on failure or on a parse exception.
                    swipeContainer.isRefreshing = false
                    retryLayout.show()

                }
            }, ConnectionMode.USER
        ).execute()


    }

    /**
     * Runs only from a successful loadVideos, so it appends to the list that call built.
     */
    fun loadVideoLinks() {

        val port = RenvaTroApplication.getServerConfig().port.toString()

        val url = (RenvaTroApplication.getServerConfig().host + ":" + port + "/rest/search/m_cuentas_video_links"
                + CommonUtils.buildCacheBuster(true))

        RenvaTroApplication.getSessionManager().refresh()

        Log.i("VIDEOS", url)

        HttpGetRequest(
            url, object : ResultCallback {
                override fun onResult(success: Boolean, response: String) {
                    if (activity == null) return

                    // The spinner stops on any result, success or not.
                    swipeContainer.isRefreshing = false

                    if (success) {
                        try {
                            val json = JSONObject(response)

                            val rows = json.optJSONArray("rows")

                            for (i in 0 until rows.length()) {
                                val v = VideoItem()
                                var cLink: JSONObject
                                try {

                                    val obj = rows.getJSONObject(i)

                                    v.name = obj.optString("cue_cnombre")
                                    v.description = obj.optString("zon_cdescripcion","")
                                    // The video id and the uid below come from this endpoint's own
                                    // fields.
                                    v.id = obj.optString("tvi_iid", "0")

                                    cLink = JSONObject(obj.optString("cvl_clinkdss","{}")).optJSONObject("formdata")

                                    v.setcLink(cLink.optString("_cvl_clinkdss",""))

                                    v.idVideo = obj.optString("tvi_iid","-1").toInt()

                                    // Negative uids keep link entries apart from camera uids. Key
                                    // 0 gives -1 and key 4 gives -5; a missing key gives -1 - (-1)
                                    // = 0, which fails the check below and is dropped.
                                    v.videoUid = -1-obj.optString("cvl_idKey","-1").toInt()


                                } catch (e: Exception) { continue; }

                                try {
                                    if (v.cameraType == 2) {
                                        v.setDGuardValues(
                                            cLink.optString("_uri",""), cLink.optString("_port",""),
                                            cLink.optString("_camara", "0"), cLink.optString("_user",""), cLink.optString("_password","")
                                        )
                                    } else if (v.cameraType == 1) {
                                        v.setHikvisionValues(
                                            cLink.optString("_uri",""), cLink.optString("_port",""),
                                            cLink.optString("_user",""), cLink.optString("_password",""), cLink.optString("_camara","1"),
                                            cLink.optString("_codec", "M"))
                                    } else {
                                        v.stream = "rtsp://" + cLink.optString("_rtsplink", "")
                                    }

                                    if (v.cameraType == -1) {
                                        //skip
                                    } else {
                                        // Only entries with a negative uid are added.
                                        if(v.videoUid < 0)videos.add(v)
                                    }
                                } catch (e: Exception) { continue; }
                            }

                            //recreate list w/ fixed items
                            listVideos.adapter = VideoListAdapter(requireActivity(), videos)
                            // Shows the freshly filled list if the camera screen is active.
                            updateLayoutState()

                            // Runs only after both requests, so groups are checked against the
                            // combined list.
                            mergeVideosIntoGroups()

                            return
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // The spinner was already stopped above, so only the retry button remains to
                    // show.
                    retryLayout.show()
                }
            }, ConnectionMode.USER
        ).execute()
    }
}
