package auth2;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import lj.i_2;

import uj.l_2;

public final class PermissionChecker {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {}

        public final boolean isAllowed(ConnectionMode tokenType) {
            i_2.e(tokenType, "tokenType");
            return switch (tokenType) {
                case USER -> {
                    String token = RenvaTroApplication.getInstance().getAwccUserToken();
                    yield token != null && !l_2.j(token);
                }
                case ADMIN, HYBRID -> true;
            };
        }
    }
}
