/*
 * Holds an alarm's secons value, sound and background together as one mutable object. The
 * constructor and setters store values unchecked, so zero or negative secons and a null sound pass
 * straight through; background is an int whose meaning is left to callers.
 */
package com.renvatro.android.smartpanicsNG.domain;

/**
 * Clase con la configuración de una alarma: segundos, sonido y fondo
 */
public class AlarmConfig {
    private int secons;
    private String sound;
    private int background;

    public AlarmConfig(int secons, String sound, int background) {
        this.secons = secons;
        this.sound = sound;
        this.background = background;
    }

    public int getBackground() {
        return background;
    }

    public int getSecons() {
        return secons;
    }

    public String getSound() {
        return sound;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public void setSecons(int secons) {
        this.secons = secons;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }
}
