package accounts3;

import com.renvatro.android.smartpanicsNG.domain.model.accounts.Account;

import kj.p;

import lj.j_2;

// Orders accounts by their line followed by the account number
final class AccountLineComparator extends j_2<Integer> implements p<Account, Account, Integer> {
    public static final AccountLineComparator INSTANCE = new AccountLineComparator();

    AccountLineComparator() {
        super(2);
    }

    @Override
    public final Integer l(Account account, Account account2) {

        return (account.getLinea() + account.getNumeroCuenta()).
                compareTo((account2.getLinea() + account2.getNumeroCuenta()));

    }
}
