/*
 * Decides whether a connection mode may be used. USER needs a non-blank user token from the
 * application instance, while ADMIN and HYBRID always pass.
 */
package auth2;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class PermissionChecker {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {}

        public final boolean isAllowed(ConnectionMode tokenType) {
            Intrinsics.checkNotNullParameter(tokenType, "tokenType");
            return switch (tokenType) {
                case USER -> {
                    String token = RenvaTroApplication.getInstance().getAwccUserToken();
                    // A null, empty or whitespace-only token means USER is refused.
                    yield token != null && !StringsKt.isBlank(token);
                }
                case ADMIN, HYBRID -> true;
            };
        }
    }
}
