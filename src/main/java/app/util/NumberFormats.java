/*
 * Truncates numeric text to an integer string through one shared IntegerFormatter instance. The
 * marker constructor lets that instance be built from outside the nested class while the
 * no-argument constructor stays private.
 */
package app.util;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class NumberFormats {

    public static final IntegerFormatter formatter = new IntegerFormatter(null);

    public static final class IntegerFormatter {

        private IntegerFormatter() {
        }

        public IntegerFormatter(DefaultConstructorMarker marker) {
            this();
        }

        public final String formatFloatToInt(String myFloat) {
            Intrinsics.checkNotNullParameter(myFloat, "myFloat");
            // Strings for which StringsKt.isBlank is true are returned as they are, without
            // parsing.
            if (!StringsKt.isBlank(myFloat)) {
                try {
                    // The cast truncates toward zero: "3.9" gives "3" and "-3.9" gives "-3";
                    // unparsable text is logged and returned unchanged.
                    myFloat = String.valueOf((int) Float.parseFloat(myFloat));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return myFloat;
        }
    }
}
