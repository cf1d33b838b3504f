/*
 * Supplies a two-argument Kotlin function object that compares two accounts by getLinea and, on a
 * tie, by getNumeroCuenta, giving a negative, zero or positive Integer in the manner of compareTo.
 */
package accounts3;

import com.renvatro.android.smartpanicsNG.domain.model.accounts.Account;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

// Orders accounts by their line followed by the account number
final class AccountLineComparator extends Lambda<Integer> implements Function2<Account, Account, Integer> {
    public static final AccountLineComparator INSTANCE = new AccountLineComparator();

    AccountLineComparator() {
        // The arity of 2 passed to Lambda matches the two parameters of invoke.
        super(2);
    }

    @Override
    public final Integer invoke(Account account, Account account2) {

        int byLine = account.getLinea().compareTo(account2.getLinea());
        if (byLine != 0) {
            return byLine;
        }
        return account.getNumeroCuenta().compareTo(account2.getNumeroCuenta());

    }
}
