package com.renvatro.android.smartpanicsNG.domain.video;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The stream addresses the camera list builds for each kind of camera (CameraVideosFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoItemTest {

    @Test
    public void hikvisionCamerasStreamOverRtspWithTheCodecInThePath() {
        VideoItem h264 = new VideoItem();
        h264.setHikvisionValues("10.0.0.5", "554", "admin", "secret", "2", "H");
        assertEquals("rtsp://admin:secret@10.0.0.5:554/h264/ch2/sub/av_stream", h264.getStream());

        VideoItem mpeg4 = new VideoItem();
        mpeg4.setHikvisionValues("10.0.0.5", "554", "admin", "secret", "1", "M");
        assertEquals("rtsp://admin:secret@10.0.0.5:554/MPEG-4/ch1/sub/av_stream", mpeg4.getStream());
    }

    @Test
    public void dGuardCamerasServeJpegFramesWithBasicCredentials() {
        VideoItem item = new VideoItem();
        item.setDGuardValues("cams.local", "8080", "3", "op", "pw");
        assertEquals("http://op:pw@cams.local:8080/camera.cgi?camera=3&resolucao=640x480&qualidade=50&formato=jpg",
                item.getStream());
        assertEquals("op:pw", new String(Base64.decode(item.getDGuardAuth(), Base64.DEFAULT)));
    }
}
