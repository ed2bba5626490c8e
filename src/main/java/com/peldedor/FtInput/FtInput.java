package com.peldedor.FtInput;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FtInput {
    static {
        // Every native method below needs this library. Nothing catches a load failure here, so
        // the class fails to initialise.
        System.loadLibrary("FtInput");
    }

    //----FtInput New Java Interface
    public static final int FT_INPUT_MODE_NULL = 0;
    public static final int FT_INPUT_MODE_PINYIN =	1;
    public static final int FT_INPUT_MODE_STROKE =	2;
    public static final int FT_INPUT_MODE_BOPOMOFO =3;
    public static final int FT_INPUT_MODE_CANGJIE =4;
    public static final int FT_INPUT_MODE_DEFAULT =5;
    public static final int FT_INPUT_MODE_LOWER =6;
    public static final int FT_INPUT_MODE_UPPER =7;
    public static final int FT_INPUT_MODE_FIRSTUPPER =8;
    
    /**
     * Stroke symbols are the Unicode code points of the CJK characters drawn as each basic stroke,
     * e.g. 0x4E00 for the horizontal stroke.
     */
    public static final int FT_SYMBOL_STROKE_HORIZONTAL  =	0x4E00;
    public static final int FT_SYMBOL_STROKE_VERTICAL    =   0x4E28;
    public static final int FT_SYMBOL_STROKE_LEFT_FALLING = 	0x4E3F;
    public static final int FT_SYMBOL_STROKE_DOT	  =		0x4E36;
    public static final int FT_SYMBOL_STROKE_TURNING =		0x4E5B;
    /**
     * The wildcard is ASCII '?' and the separator is ASCII apostrophe.
     */
    public static final int FT_SYMBOL_WILDCARD		 =	0x003F;
    public static final int FT_SYMBOL_SEPERATOR	  =	0x0027;

    /**
     * Unlike the constants above, these are not final, so they are read at run time rather than
     * inlined.
     */
    public static int FT_CHN_UDB = 1; // simplified and traditional char
	// FT_CHN_UDB同一id的简体中文、繁体中文、以及简繁体显示的符号均在同一候选位置
    public static int FT_EN_UDB = 2; // english word
    public static int FT_MIX_UDB = 3; // mix chinese and english
   
	//================The new interface with UDB==================
    public static String FT_MIX_UDB_FILE = "mixudb"; // 中英文混输造词库
    public static String FT_CHN_UDB_FILE = "chnudb"; // 中文造词库
    public static String FT_EN_UDB_FILE = "enudb"; //  英文造词库
    
    public native String helloFtInput();// test
    public static native int SetupL();// init function
    
	// input function
    public native int SwitchInputMode(int nMode); // switch in put mode
    public native int AppendChar(int CharCode); // Append char
    public native int GetInputMode(); // Get current input mode
    public native int Backspace();// Back
    public native String ResearchCandidate(int iIdx); // Research candidate
    public native int SelectCandidate(int iIdx); // Select candidate
    public native int CleanData();// Clean data
    public native int SetUsrDat(String strDat); // Set user data
    public native String GetUsrDat(); // Get user data

    public native int ActFastStorke(); //   stroke fast state
    public static native int SetLearn(int aMode);
    
    public static native int SetAssociate(int aMode);///set associate
    public static native int SetFuzzy(int aMode);///set Fuzzy
    public native int SetJianPin(int aMode);
    public static native int SetDoubleEngine(int aMode);///set asDoubleEngine
    public static native int SetVarFrequency(int aMode);///set Var Frequency
    public native int AppendAssnWord(int iIdx);///append associated word
    // The match state during InputMode
    public static native byte[] GetMatchState();
    public static native String GetComposingStr();
    // outputmode
    public native String GetOutputStr(); // Get convert result string
    public native String GetOutputStrAndUDBHandle(); // Get convert and
    // inputed char
    // string of UDB
    // handle
    
	// Input syllable
    public native int SelectSyllable(int aSyllableIdx);
    public native String GetSyllableByIdx(int aIdx);
    public native int GetSyllableCnt();
    public native int GetMatchStrLen();
    
	// candidate
    public native int GetCandidateCnt(); // the number of all candidate
    public native String GetIdxCandidateData(int aIdx); // Get candidate
    // string index aIdx
    public native int PrevPage(int aNumPerPage); // Set current page to previous
    // page
    public native int NextPage(int aNumPerPage);// Set current page to next page
    public native int IsHavePrevPage();// Is have previous page
    public native int IsHaveNextPage(int aNumPerPage);// Is have next page
    public native int GetIdxCandidateLen(int aIdx); // Get candidate string length
    //of current page
    public native int IsMatchComplete();
    public native int DelSelCandidate();
    
	// Extactive candidate
    public native int ExtMatch(int aCode);
    public native int ExtGetCandidateCnt();
    public native String ExtGetIdxCandidateData(int aIdx);

    public static native int IsEnalbeLearn();
    public static native int IsUDBUpdata();
    // handle all udb
    public native static int InitInputModeL(char aMode);
    public static native int WriteToUDB(byte[] aUDBData, int aUDBInputMode);
    public static native int CommitWord(String aUDBData, String aUDBCode); // commit string to UDB
    public static native byte[] GetFromUDB(int aUDBInputMode); // get UDB data
    // from UDB

	// handle inner UDB file
    public static int SynUDBFromFile(String aFileName, int aUDBInputMode, Context ctx){
        int bOK = 1;
        FileInputStream in = null;
        try {
            in = ctx.openFileInput(aFileName);
        }catch(FileNotFoundException e) {
            e.printStackTrace();
            return bOK;
        }
 
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(); //字节数组输出流
        byte [] sysData = null;
        byte [] buffer = new byte[1024];      //字节数组
        int len = 0;                     //局部变量
        boolean bFirst = true;
        try {
        	while((len = in.read(buffer)) > 0){
                // nCnt is 0, so the first chunk is copied whole like every later one.
                if (bFirst) {
                	int nCnt = 0;
                	outStream.write(buffer, nCnt, len - nCnt);
                	bFirst = false;
                }else
                	outStream.write(buffer, 0, len);
            }
            
            in.close();                                    //关闭文件输入流
            sysData = outStream.toByteArray();           //字节数组输出流转换为字节数组
            
            WriteToUDB(sysData, aUDBInputMode);
            return bOK;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                in.close();
            } catch (IOException e1) {
            }
        }
        
        return bOK;
    }
    
    /**
     * Replaces the private file with the bytes GetFromUDB returns. Always returns 1, and open or
     * write failures are only logged.
     */
    public static int WriteUDBToFile(String aFileName, int aUDBInputMode, Context ctx) {
        int bOK = 1;
        FileOutputStream out = null;
        try {
            out = ctx.openFileOutput(aFileName, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return bOK;
        }
        try {
            byte[] data = GetFromUDB(aUDBInputMode);
            // If GetFromUDB returned null, the NullPointerException thrown here would not be
            // caught by the IOException handler; the stream is closed all the same.
            out.write(data);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bOK;
    }

    /**
     * Ignores CommitWord's result and always reports 1.
     */
    public static int CommitWordToUDB(String aUDBWord, String aUDBCode) // commit txt
    {
        CommitWord(aUDBWord, aUDBCode);
        return 1;
    }

    /**
     * A twelve-byte buffer in which only index 2 is set, to 12; every other byte stays zero.
     */
    private static byte [] version  = new byte[12];
    /**
     * These are instance fields rather than constants, so each FtInput object carries its own
     * copy.
     */
    public int FTCIMPinyin 			= 1;
    public int FTCIMStroke 			= 2;
    public int FTCIMSmartABC		= 6;
    public int FTCIM_ASSNWORD_NO 			= 0;//没有关联词(联想词)
    public int FTCIM_ASSNWORD_ONE 			= 1;//单个关联词(联想词)
    public int FTCIM_ASSNWORD_MULTI 		= 2;//多个关联词(联想词)

    static {
    	version[2] = 12;  ///versionType version Type
    }
}
