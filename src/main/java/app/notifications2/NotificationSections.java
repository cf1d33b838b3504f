package app.notifications2;

import app.config.Config;
import app.config.LoginResponse;
import app.util.CommonUtils;
import session.SessionManager;

/**
 * Which notification-centre sections the stored login enables: inbox messages, chats, surveys and
 * "estoy aquí" (each a 0/1 flag of the login config; the user's SmartPanic config wins over the
 * general one), plus the label configured for the "estoy aquí" section ("" when none).
 */
public class NotificationSections {
    private final int messageCount;
    private final int chatCount;
    private final int surveyCount;
    private final int estoyAquiCount;
    private final String estoyAquiText;

    public NotificationSections() {
        LoginResponse login = SessionManager.getLoginResponse();
        Config own = login != null && login.getSmartPanic() != null ? login.getSmartPanic().getConfig() : null;
        Config general = login != null ? login.getConfig() : null;
        messageCount = flag(own != null ? own.getBtnMisMensajes() : null, general != null ? general.getBtnMisMensajes() : null);
        chatCount = flag(own != null ? own.getBtnChat() : null, general != null ? general.getBtnChat() : null);
        surveyCount = flag(own != null ? own.getBtnEncuesta() : null, general != null ? general.getBtnEncuesta() : null);
        estoyAquiCount = flag(own != null ? own.getBtnEstoyAqui() : null, general != null ? general.getBtnEstoyAqui() : null);
        String label = own != null ? own.getBtnHomeEstoyAquiNombre() : null;
        if (label == null && general != null) {
            label = general.getBtnHomeEstoyAquiNombre();
        }
        estoyAquiText = label == null ? "" : label;
    }

    private static int flag(String own, String general) {
        return CommonUtils.parseIntOrDefault(own != null ? own : general, 0);
    }

    public int getMessageCount() {
        return messageCount;
    }

    public int getChatCount() {
        return chatCount;
    }

    public int getSurveyCount() {
        return surveyCount;
    }

    public int getEstoyAquiCount() {
        return estoyAquiCount;
    }

    public String getEstoyAquiText() {
        return estoyAquiText;
    }
}
