/*
 * Holds one camera entry: its ids, name, description, stream address and camera type, which a
 * player and a group list read back. The type is set directly with setCameraType or derived from
 * the video id in setIdVideo. The two builder methods assemble the stream URL from host, port,
 * credentials and channel, and they overwrite any stream set earlier with setStream.
 */
package com.renvatro.android.smartpanicsNG.domain.video;

import app.util.Base64Util;

public class VideoItem {
   public static final String KEY_LIST = "com.renvatro.Smartpanics.LDSeguridad3.videolist";
	public static final int TYPE_UNKNOWN = -1;
	public static final int TYPE_HIKVISION = 1;
	public static final int TYPE_DGUARD = 2;
	public static final int TYPE_GENERIC = 0;

	String name;
	private String id;
	private String description;
	private String stream;
	private String dGuardAuth;
   private String linkDSS;
	/**
	 * Starts at -1 until setVideoUid is called, so every item that was never given a uid shares
	 * the same value in VideoGroup lookups.
	 */
	private int videoUid = -1;
	private Long idCuenta;
   private int idVideo;
	boolean isHeader = false;
	/**
	 * Starts equal to TYPE_UNKNOWN; a later setIdVideo call overwrites it, which discards any type
	 * set earlier through setCameraType.
	 */
	private int cameraType = TYPE_UNKNOWN;
   private String cLink;
	
	public VideoItem() {
	}

	public int getCameraType() {
		return cameraType;
	}

	public String getDGuardAuth() {
		return dGuardAuth;
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public Long getIdCuenta() {
		return idCuenta;
	}

   public int getIdVideo() {
      return idVideo;
   }

   public String getLinkDSS() {
      return linkDSS;
   }

	public String getName() {
		return name;
	}

	public String getStream() {
		return stream;
	}

	public int getVideoUid() {
		return videoUid;
	}

   public String getcLink() {
      return cLink;
   }

   public boolean isHeader() {
		return isHeader;
	}

	public void setCameraType(int type) {
		this.cameraType = type;
	}

	public void setDGuardValues(String ip, String port, String camera, String usr,
			String pass) {
		// User and password are embedded before the host, and camera goes into the camera query
		// parameter, so camera "3" yields camera=3 followed by the fixed resolution, quality and
		// format parameters.
		stream = "http://"
				+ usr
				+ ":"
				+ pass
				+ "@"
				+ ip
				+ ":"
				+ port
				+ "/camera.cgi?camera="
				+ camera
				+ "&resolucao=640x480&qualidade=50&formato=jpg";
		// getBytes() uses the platform default charset, so non-ASCII credentials are encoded
		// according to the device setting.
		dGuardAuth = Base64Util.encode((usr
				+ ":" + pass).getBytes());
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}

	public void setHikvisionValues(String ip, String port, String user,
			String pass, String ch, String codecType) {
		String encoding = "";
		// Only the exact string "H" selects h264; any other value, including lowercase "h",
		// selects MPEG-4, and a null codecType throws NullPointerException.
		if (codecType.equals("H")) {
			encoding = "h264";
		} else {
			encoding = "MPEG-4";
		}
		// For example, codec "H" and ch "2" give the path /h264/ch2/sub/av_stream after the
		// credentials, host and port.
		stream = "rtsp://" + user + ":" + pass + "@" + ip + ":" + port + "/"
				+ encoding + "/ch" + ch + "/sub/av_stream";
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIdCuenta(Long idCuenta) {
		this.idCuenta = idCuenta;
	}
	
	public void setIdVideo(int idVideo) {
      this.idVideo = idVideo;
      // Keeps cameraType in step with the id: 22 gives TYPE_GENERIC, 24 gives TYPE_DGUARD, 30
      // gives TYPE_HIKVISION, and any other id gives TYPE_UNKNOWN.
      switch (idVideo) {
         case 22:
            this.cameraType = TYPE_GENERIC;
            break;
         case 24:
            this.cameraType = TYPE_DGUARD;
            break;
         case 30:
            this.cameraType = TYPE_HIKVISION;
            break;
         default:
            this.cameraType = TYPE_UNKNOWN;
      }
	}

   public void setLinkDSS(String linkDSS) {
      this.linkDSS = linkDSS;
   }

	public void setName(String name) {
		this.name = name;
	}


	public void setStream(String link) {
		this.stream = link;
	}

	public void setVideoUid(int videoUid) {
		this.videoUid = videoUid;
	}

   public void setcLink(String cLink) {
      this.cLink = cLink;
   }
}
