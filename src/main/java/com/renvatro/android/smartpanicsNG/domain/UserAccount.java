/*
 * Wraps exactly one of three account kinds, a Device, a MobileUnitInfo or an AccountFollowing, and
 * records which one it holds in type.
 */
package com.renvatro.android.smartpanicsNG.domain;

import com.renvatro.android.smartpanicsNG.domain.awcc.MobileUnitInfo;
import com.renvatro.android.smartpanicsNG.domain.model.AccountFollowing;

public class UserAccount {

    public final static int TYPE_PET = 1;
    public final static int TYPE_CUENTA = 2;
    public final static int TYPE_CUENTASEGUIMIENTO = 3;
    private Device cuenta;
    private MobileUnitInfo pet;
    private int type;
    private AccountFollowing cuentasegumiento;

    /**
     * Each constructor sets only its own reference and type, leaving the other two references
     * null. Check getType against the TYPE constants before calling a getter.
     */
    public UserAccount(Device cuenta) {
        this.cuenta = cuenta;
        this.type = TYPE_CUENTA;
    }

    public UserAccount(MobileUnitInfo pet) {
        this.pet = pet;
        this.type = TYPE_PET;
    }

    public UserAccount(AccountFollowing cuentaseguimiento) {
        this.cuentasegumiento = cuentaseguimiento;
        this.type = TYPE_CUENTASEGUIMIENTO;
    }

    public Device getCuenta() {
        return cuenta;
    }
    public AccountFollowing getCuentasegumiento() {
        return cuentasegumiento;
    }

    public MobileUnitInfo getPet() {
        return pet;
    }

    public int getType() {
        return type;
    }

}
