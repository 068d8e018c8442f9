package com.quaneren.rp.ui;

/**
 * The push button of the dialogs; a click fires its action listeners.
 */
public class AnimationButton extends java.awt.Button
{
}
