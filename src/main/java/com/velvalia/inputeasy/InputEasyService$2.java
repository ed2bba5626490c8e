package com.velvalia.inputeasy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputConnection;

/**
 * Dispatches service work by message code. Unknown codes go to Handler's default handling.
 */
final class InputEasyService$2 extends Handler {
	final InputEasyService this$0;

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this$0.updateResult();
			return;

		// This code is accepted and ignored.
		case 2:
			return;

		case 3:
			this$0.onWriteDone();
			// The counters are reset only after onWriteDone has run, and expect starts again at 1.
			this$0.count = 0;
			this$0.index = 0;
			this$0.expect = 1;
			return;

		case 6:
			this$0.updateCandidates();
			return;

		case 7:
		{
			Bundle data = msg.getData();
			int voicelevel = data.getInt("level");
			this$0.UpdateVoiceLevel(voicelevel);
		}
			break;

		case 8:
		{
			Bundle msgData = msg.getData();
			boolean isRecogniting = msgData.getBoolean("recog_condition");
			if (isRecogniting) {
				this$0.showVoiceProgress(true);
				break;
			}
			this$0.showVoiceProgress(false);
			this$0.handleVoice(0xffffff32);
		}
			break;

		case 9:
			this$0.showVoiceProgress(false);
			break;

		case 4:
			// Shift is cleared only when it is 1 and lastValue is set. Otherwise only the
			// composing text is committed.
			if (this$0.mShiftFlag == 1 && this$0.lastValue != -1) {
				InputConnection ic = this$0.getCurrentInputConnection();
				if (ic != null) {
					ic.finishComposingText();
					this$0.num = 0;
				}
				this$0.mShiftFlag = 0;
				this$0.setShiftKey(this$0.mShiftFlag);
				this$0.mInputView.update();

			} else {
				InputConnection ic = this$0.getCurrentInputConnection();
				if (ic != null) {
					ic.finishComposingText();
					this$0.num = 0;
				}
			}
			// The composing buffer is emptied even when there is no input connection.
			this$0.mComposing.setLength(0);
			break;

		default:
			super.handleMessage(msg);
			break;
		}

	}

	InputEasyService$2(InputEasyService this$0) {
		this.this$0 = this$0;
	}
}
