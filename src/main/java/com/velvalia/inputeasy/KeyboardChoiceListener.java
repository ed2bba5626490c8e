/*
 * Switches the input view and the engine to the keyboard picked in a dialog, working directly on
 * fields of the InputEasyService it was built with. Each choice sets the view's keyboard first,
 * then the engine's input mode. The handwriting choices also set extra view state or record the
 * keyboard. After the switch, the service relayouts, updates its shown state, redraws and calls
 * switchClear.
 */
package com.velvalia.inputeasy;

import android.content.DialogInterface;

/**
 * Handles a pick in the keyboard dialog. The value of which is the chosen item, and values outside
 * 0 to 3 switch no keyboard.
 */
final class KeyboardChoiceListener implements DialogInterface.OnClickListener{
    /**
     * The listener reads and writes the service's keyboard fields directly, so it must be built
     * with the service that owns the view being switched.
     */
    final InputEasyService mService;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissed before any switching, so the dialog closes whichever branch runs.
        dialog.dismiss();
        switch (which) {
        case 0:
            // Each case acts only when the chosen keyboard is not already shown, so picking the
            // current one does not reset the engine mode.
            if (mService.mInputView.getKeyboard() != mService.mPinyin9Kbd) {
                mService.mInputView.setKeyboard(mService.mPinyin9Kbd);
                // The nine-key and QWERTY cases pass fixed KeyboardID values, while both
                // handwriting cases ask the keyboard object for its ID.
                InputEngineMgr.instance().switchInputMode(KeyboardID.KEYBOARD_ID_9_PINYIN);
            }
            break;
        case 1:
            if (mService.mInputView.getKeyboard() != mService.mQwertyCnKbd) {
                mService.mInputView.setKeyboard(mService.mQwertyCnKbd);
                InputEngineMgr.instance().switchInputMode(KeyboardID.KEYBOARD_ID_QWERTYCN);
            }
            break;
        case 2:
            if (mService.mInputView.getKeyboard() != mService.mHWKbd) {
                mService.mInputView.setKeyboard(mService.mHWKbd);
                InputEngineMgr.instance().switchInputMode(mService.mHWKbd.getKeyboardId());

                // This is read after switchInputMode so the view gets the mode of the keyboard
                // just selected.
                int mode = InputEngineMgr.instance().getHWMode();
                mService.mInputView.updateHWMode(mode);
                // State and switch key are set before update, so the redraw that follows shows the
                // new handwriting mode, state and switch key together.
                mService.mInputView.setHwState(InputEasyView.HW_STATE);
                mService.mInputView.setSwitchKey();
                mService.mInputView.update();
                // Both handwriting choices record themselves as the last handwriting keyboard.
                mService.mInputLastHWKeyboard = (InputEasyKeyboard) mService.mInputView
                        .getKeyboard();
            }
            break;
        case 3:
            if (mService.mInputView.getKeyboard() != mService.mWindowHWKbd) {
                mService.mInputView.setKeyboard(mService.mWindowHWKbd);
                // Unlike case 2, window handwriting sets no handwriting mode or state on the view,
                // only the keyboard and engine mode.
                InputEngineMgr.instance().switchInputMode(mService.mWindowHWKbd.getKeyboardId());
                mService.mInputLastHWKeyboard = (InputEasyKeyboard) mService.mInputView.getKeyboard();
            }
            break;
        }

        // This refresh runs for every choice, even when nothing changed.
        mService.mInputView.requestLayout();
        mService.updateInputViewShown();
        mService.mInputView.update();
        mService.switchClear();
    }

    KeyboardChoiceListener(InputEasyService input) {
        mService = input;
    }
}
