package com.velvalia.inputeasy;

import android.content.DialogInterface;

/**
 * Handles a pick in the keyboard dialog. The value of which is the chosen item, and values outside
 * 0 to 3 switch no keyboard.
 */
final class InputEasyService$1 implements DialogInterface.OnClickListener{
    final InputEasyService this$0;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
        case 0:
            // Each case acts only when the chosen keyboard is not already shown, so picking the
            // current one does not reset the engine mode.
            if (this$0.mInputView.getKeyboard() != this$0.mPinyin9Kbd) {
                this$0.mInputView.setKeyboard(this$0.mPinyin9Kbd);
                InputEngineMgr.instance().switchInputMode(10);
            }
            break;
        case 1:
            if (this$0.mInputView.getKeyboard() != this$0.mQwertyCnKbd) {
                this$0.mInputView.setKeyboard(this$0.mQwertyCnKbd);
                InputEngineMgr.instance().switchInputMode(12);
            }
            break;
        case 2:
            if (this$0.mInputView.getKeyboard() != this$0.mHWKbd) {
                this$0.mInputView.setKeyboard(this$0.mHWKbd);
                InputEngineMgr.instance().switchInputMode(this$0.mHWKbd.getKeyboardId());

                // This is read after switchInputMode so the view gets the mode of the keyboard
                // just selected.
                int mode = InputEngineMgr.instance().getHWMode();
                this$0.mInputView.updateHWMode(mode);
                this$0.mInputView.setHwState(InputEasyView.HW_STATE);
                this$0.mInputView.setSwitchKey();
                this$0.mInputView.update();
                // Both handwriting choices record themselves as the last handwriting keyboard.
                this$0.mInputLastHWKeyboard = (InputEasyKeyboard) this$0.mInputView
                        .getKeyboard();
            }
            break;
        case 3:
            if (this$0.mInputView.getKeyboard() != this$0.mWindowHWKbd) {
                this$0.mInputView.setKeyboard(this$0.mWindowHWKbd);
                InputEngineMgr.instance().switchInputMode(this$0.mWindowHWKbd.getKeyboardId());
                this$0.mInputLastHWKeyboard = (InputEasyKeyboard) this$0.mInputView.getKeyboard();
            }
            break;
        }

        // This refresh runs for every choice, even when nothing changed.
        this$0.mInputView.requestLayout();
        this$0.updateInputViewShown();
        this$0.mInputView.update();
        this$0.switchClear();
    }

    InputEasyService$1(InputEasyService input) {
        this$0 = input;
    }
}
