/*
 * Makes preconfigured notification builders, each bound to a fixed channel id, and edits this
 * app's active notification with id 400. The create methods only return builders, so the caller
 * adds anything else and posts them, and the channels must already exist to show on Android 8 and
 * later. getNotificationText and removeFromNotification both scan the active notifications for
 * this package and id 400. The removal path reposts through the builder the caller passes in.
 */
package app.location

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.ContextWrapper
import androidx.core.app.NotificationCompat
import com.renvatro.Smartpanics.LDSeguridad3.R

/**
 * As a ContextWrapper, the class itself acts as the Context for builders and system services, and
 * packageName is the app's own.
 */
class NotificationHelper(private val baseContext: Context) : ContextWrapper(baseContext) {
 companion object {

 }

  /**
   * Sets no priority or auto-cancel, so the builder defaults apply.
   */
  fun createServiceNotification(title: String, body: String) : NotificationCompat.Builder =
   NotificationCompat.Builder(this, "10004")
    .setContentTitle(title)
    .setSmallIcon(2131231250)
    .setContentText(body)

 /**
  * Reposting under the same id does not alert again, and a tap dismisses the notification.
  */
 fun createHighPriorityNotification(title: String, body: String) : NotificationCompat.Builder =
  NotificationCompat.Builder(this, "10001")
   .setContentTitle(title)
   .setSmallIcon(2131231333)
   .setContentText(body)
   .setOngoing(false)
   .setOnlyAlertOnce(true)
   .setAutoCancel(true)
   .setPriority(NotificationCompat.PRIORITY_HIGH)

 fun createAutoCancelNotification(title: String, body: String) : NotificationCompat.Builder =
  NotificationCompat.Builder(this, "10003")
   .setContentTitle(title)
   .setSmallIcon(2131231333)
   .setContentText(body)
   .setAutoCancel(true)

 fun createChatNotification(title: String, body: String) : NotificationCompat.Builder =
  NotificationCompat.Builder(this, "10005")
   .setContentTitle(title)
   .setSmallIcon(R.drawable.ic_chat)
   .setContentText(body)
 
 
 
 /**
  * On the event channel. The priority set is high; on Android 8+ the channel importance
  * overrides it anyway.
  */
 fun createEventNotification(title: String, body: String) : NotificationCompat.Builder =
  NotificationCompat.Builder(this, "10002")
   .setContentTitle(title)
   .setSmallIcon(2131231333)
   .setContentText(body)
   .setPriority(NotificationCompat.PRIORITY_HIGH)
   .setAutoCancel(true)

 /**
  * Returns an empty string when no notification with id 400 is active; if several match, the last
  * one scanned wins.
  */
 fun getNotificationText():String{
  var text =""
  val notificationManager =
   applicationContext.getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager
  val activeNoti=notificationManager.activeNotifications
  if (activeNoti !=null){
   for(sbn in activeNoti){
    if (sbn.packageName == packageName && sbn.id==400) {
       text=sbn.notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
    }
   }
  }
    return text
 }

	/**
	 * Only touches this package's active notification with id 400 when its text contains
	 * stringToRemove; an exact match cancels id 400, otherwise id 400 is reposted through builder
	 * with the text removed.
	 */
	fun removeFromNotification(builder: NotificationCompat.Builder, stringToRemove:String){
		val notificationManager =
			applicationContext.getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager
		val activeNoti = notificationManager.activeNotifications
		if (activeNoti != null) {
			for (sbn in activeNoti) {
				if (sbn.packageName == packageName && sbn.id == 400) {
					val notificationText= sbn.notification.extras.getCharSequence(Notification.EXTRA_TEXT)
					val textToRemove=notificationText.toString()
					if(textToRemove.contains(stringToRemove)){
						val nMgr =
							getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
							// If the whole text equals the string, the notification is removed
							// outright rather than left empty.
							if(textToRemove==stringToRemove){
								nMgr.cancel(400)
							}
							else{
								var newText=""
								// The dashed form is tried first: removing "b" from "a - b" gives
								// "a ", while from "b - c" the plain replace gives " - c".
								val dashToCompare="- $stringToRemove"
								newText=
									if(textToRemove.contains(dashToCompare)){
										textToRemove.replace(dashToCompare,"")
									}		else{
										textToRemove.replace(stringToRemove,"")
									}
								// Only the content text is replaced, so the builder must already
								// carry the title, icon and channel the repost should keep.
								builder.setContentText(newText)
								// Reposts under id 400 with the reduced text.
								nMgr.notify(400,builder.build())
							}

					}
				}
			}
		}

	}



}
