/*
 * Bridges a native library that turns microphone sound into command values and command values into
 * sound. StartComAir5DecodeProcess sets the encode and decode sample rates, initialises the native
 * side and launches a RecordTask. That task reads PCM in a loop, passes each chunk to the native
 * decoder and posts every result other than -1 to the main thread. There, CommandDecoded counts
 * the value and hands it to the registered helper. PlayComAirCmd asks the native side for PCM
 * bytes and queues them on one PlayAudio task, which streams queued data or silence until stopped.
 * The command counter and helper are static, so every instance shares them.
 */
package tortenia.com.GPLib;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class ComAir5Wrapper {
    private static String DBGTag = "GPComAir5Wrapper";
    /**
     * Feeds the native sample-rate properties, the recorder and the player; each task copies it
     * when built, so change it before starting decode or playing.
     */
    public int i32SampleRate = 48000;
    /**
     * Last value passed to CommandDecoded; -1 until one arrives.
     */
    int decodedCmdValue=-1;

    /**
     * Runs once at class load; a failed load is only logged, and native calls made later then
     * throw UnsatisfiedLinkError.
     */
    static
    {   
    	try
    	{
    		Log.i(DBGTag, "Trying to load GPComAir5Lib.so ...");
    		System.loadLibrary("GPComAir5Lib");
    	}
    	catch (UnsatisfiedLinkError Ule)
    	{
    		Log.e(DBGTag, "Cannot load GPComAir5Lib.so ...");
    		Ule.printStackTrace();
    	}
    	m_i32CommnadCnt=0;
    }
    
    /** Native Functions  */
	private static native int ComAir5Decode(short[] sRawDataArray);
	private static native int InitComAir5();
	private static native int UnitComAir5();
	private static native int StartComAir5Decode();
	private static native int StopComAir5Decode();        
		
	/**
	 * Returns PCM bytes for a command; PlayComAirCmd drops a result of length one.
	 */
	private static native byte[] PlayComAir5Cmd(int iCmdValue, float fFreq);
	public native int GetComAir5Property(int iTarget, int iProperty);

	public native int SetComAir5Property(int iTarget, int iProperty, Object value);

	

    /** Define enum type for GPComAir library  */
    public enum eComAir5PropertyTarget
    {
    	eComAir5PropertyTarget_Encode(0x0),
    	eComAir5PropertyTarget_Decode(0x1);
    	private final int val;
    	eComAir5PropertyTarget(int value) { this.val = value; }
    };
    
    public enum eComAir5Property
    {
    	eComAir5Property_RegCode(0x0),
    	eComAir5Property_CentralFreq(0x1),
    	eComAir5Property_iDfValue(0x2),
    	eComAir5Property_SampleRate(0x3),
    	eComAir5Property_SaveRawData(0x4);
    	private final int val;
    	eComAir5Property(int value) { this.val = value; }
    };
    
    public enum eComAirErrCode
    {
    	COMAIR5_NOERR(0x000),						///< No error.
    	COMAIR5_AUDIONOTINIT(0x001),				///< Audio not initialized.
    	COMAIR5_AUIDOUINTFAILED(0x002),				///< Audio initialized failed.
    	COMAIR5_ENABLEIORECFAILED(0x003),			///< Enable input recording of audio failed.
    	COMAIR5_PROPERTYNOTFOUND(0x004),			///< property not found.
    	COMAIR5_PROPERTYOPERATIONFAILED(0x005),		///< operation failed of property.
    	COMAIR5_PROPERTYSIZEMISSMATCH(0x006),		///< The parameter size mismatch with requested property.
    	COMAIR5_PLAYCOMAIR5SOUNDFAILED(0x007);		///< Generate and play COMAIR5 sound failed.
    	private final int val;
    	eComAirErrCode(int value) { this.val = value; }
    };
    
    
    /** Custom Command Decode Procedure  */
    public abstract static class DisplayCommandValueHelper 
    {
    	/**
    	 * Called on the main thread with the zero-based count of commands decoded since class load
    	 * or the last stop, and the decoded value.
    	 */
    	public abstract void getCommand(int count,int cmdValue);
    }
    
    private static DisplayCommandValueHelper displayCmdHelper;
    private static int m_i32CommnadCnt;
    
    public void SetDisplayCommandValueHelper(DisplayCommandValueHelper helper)
    {
    	displayCmdHelper=helper;
    }
    
   
    /**
     * Runs from RecordTask.onProgressUpdate; the counter advances even with no helper set, so a
     * helper registered later sees counts that include earlier commands.
     */
    public void CommandDecoded(int cmd_value)
    {  	    	
    	decodedCmdValue=cmd_value;
    	if(displayCmdHelper!=null)
    	{
    		displayCmdHelper.getCommand(m_i32CommnadCnt,decodedCmdValue);
    	}
    	m_i32CommnadCnt++;
    	
    }
    
    /**
     * Sample rates are set before InitComAir5 and StartComAir5Decode, and the recorder starts only
     * after the native decoder; only the StartComAir5Decode result is returned.
     */
    public int StartComAir5DecodeProcess()
    {
    	// ordinal() is passed rather than the declared values; they match because each enum lists
    	// its constants from zero upward.
    	SetComAir5Property(eComAir5PropertyTarget.eComAir5PropertyTarget_Decode.ordinal(), 
    					   eComAir5Property.eComAir5Property_SampleRate.ordinal(), 
    					   i32SampleRate);
    	SetComAir5Property(eComAir5PropertyTarget.eComAir5PropertyTarget_Encode.ordinal(), 
				   		   eComAir5Property.eComAir5Property_SampleRate.ordinal(), 
				   		   i32SampleRate);
    	InitComAir5();
    	int iResult=StartComAir5Decode();
    	recorder = new RecordTask();
    	// Both endless tasks run on the pool, so decoding and playback can run at once.
    	recorder.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    	return iResult;
    }
    
    /**
     * Needs a prior StartComAir5DecodeProcess, which sets recorder. The recorder is stopped before
     * the native decoder is stopped and released, and the shared counter then restarts at zero.
     */
    public int StopComAir5DecodeProcess()
    {
    	recorder.setRecording(false);
    	StopComAir5Decode();
    	int iResult=UnitComAir5();
    	m_i32CommnadCnt=0;
    	return iResult;
    }
    
    
    
    RecordTask recorder;       

    class RecordTask extends AsyncTask<Void, Integer, Void> 
    {
    	
      private AudioRecord audioRecord = null; 
      /**
       * Copied from the outer field when the task is constructed.
       */
      private int  sampleRateInHz=i32SampleRate;
      private int  channelConfig = AudioFormat.CHANNEL_IN_MONO;
      private int  audioFormat = AudioFormat.ENCODING_PCM_16BIT;
      private int  bufferSize;
      private short[] buffer;
      private boolean isRecording = false;
      private int bufferRead;
      
      @Override
      protected void onPreExecute() 
      {
        // getMinBufferSize is static, so this call resolves through the class and does not touch
        // the still-null field; the recorder gets ten times that size.
        bufferSize = audioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);//计算最小缓冲区
        buffer = new short[bufferSize];
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
        sampleRateInHz, channelConfig, audioFormat, bufferSize*10);//创建AudioRecorder对象
        
        if (audioRecord != null)
        {
        	Log.d(DBGTag, "audiorecord object created");
        }
        else
        {
        	Log.d(DBGTag, "audiorecord NOT created");
        }
        
        isRecording = true; 
        Log.e(DBGTag, "onPreExecute Sample Rate = "+sampleRateInHz);
      }
      
      @Override
      protected void onPostExecute(Void result) 
      {
    	  // Runs on the main thread once doInBackground returns, which follows clearing
    	  // isRecording.
    	  audioRecord.release();
      }

      /** Each command found comes back on the main thread. */
      @Override
      protected void onProgressUpdate(Integer... values)
      {
    	  CommandDecoded(values[0]);
      }
      
      @Override
      protected Void doInBackground(Void... arg0)
      {
          try
    	  {

    	      audioRecord.startRecording();
    	      while(isRecording)
    	      {
    	    	  // Blocks until data arrives; zero or a negative error code is skipped and the
    	    	  // loop reads again.
    	    	  bufferRead = audioRecord.read(buffer, 0, bufferSize);
    	    	  if (bufferRead <= 0)
    	    	  {
    	    		  continue;
    	    	  }
    	    	  
    	    	  // Copies only the samples read, so the native decoder gets an array whose length
    	    	  // matches the data.
    	    	  short[] tmpData = new short[bufferRead];
    	    	  System.arraycopy(buffer, 0, tmpData, 0, bufferRead);
    	    	  
    	    	  int iCmdValue = ComAir5Decode(tmpData);
    	    	  if(iCmdValue!=-1)
    	    	  {
    	    		  publishProgress(iCmdValue); 
    	    	  }
    	      } 
    	  }
    	  catch(Exception e)
    	  {
    		  e.printStackTrace();
    	  }
          return null;
      }
      
      /**
       * Called from the main thread; it stops an active recording, and the loop ends at its next
       * check of the flag.
       */
      public void setRecording(boolean brec)
      {
    	  isRecording = brec;
          if (isRecording == false && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
          {
              audioRecord.stop();
          }
      }
        
    } 
    
    private class PlayAudio extends AsyncTask<Void, Integer, Void>
    {
    	 private AudioTrack aduioTarck;
    	 private int channelConfiguration = AudioFormat.CHANNEL_OUT_MONO;
    	 private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    	 private int minbufferSize;
    	 private int i32SampleRate;
    	 /**
    	  * Guarded by its own monitor because SetCommandArray runs on the caller's thread while
    	  * doInBackground drains the list.
    	  */
    	 private ArrayList<byte[]> listCommandData =new ArrayList();
    	 private byte []cmddata;
    	 private boolean bPlay=false;
    	 private boolean bHaveDate=false;
    	 private byte[] dummySilence;
    	     
    	 public PlayAudio(int SampleRate)
    	 {
    		 i32SampleRate=SampleRate;
    	 }
    	     
    	 public void SetCommandArray(byte[] byArray)
    	 {
    		 synchronized(listCommandData)
    		 {
    		     listCommandData.add(byArray);
    		 }
    	 }
    	   
    	 public void Stop()
    	 {
    		 bPlay=false;
    	 }
    	    	     
    	 @Override
    	 protected Void doInBackground(Void... arg0) 
    	 {
    		 System.out.println("执行中");
    			    		     
    	     // Each pass writes either the oldest queued command or the silence block, keeping the
    	     // track fed; stream-mode writes block while the track buffer is full, which paces the
    	     // loop.
    	     while(bPlay)
    	     {	
    	    	 synchronized(listCommandData)
    	    	 {
    				if(!listCommandData.isEmpty())
    				{
    					bHaveDate=true;
    					cmddata=listCommandData.get(0);
    					// Taking index zero makes the queue first-in, first-out.
    					listCommandData.remove(0);
    					aduioTarck.write(cmddata, 0, cmddata.length);
    					cmddata=null;
    				}
    				else
    					bHaveDate=false;
    	    	 }
    	    	 if(!bHaveDate)
    	    		 aduioTarck.write(dummySilence, 0, dummySilence.length);
    	     }
    	     // After Stop, the track is stopped and released on this worker thread.
    	     dummySilence=null;
    	     aduioTarck.stop();
    	     aduioTarck.release();
    	     System.out.println("执行完成");
    	     return null;
    	 }
    	 @Override
    		 protected void onPreExecute() 
    		 {
    		     System.out.println("执行前");
    		     // The track buffer is only the minimum for this rate in mono 16-bit.
    		     minbufferSize=AudioTrack.getMinBufferSize(i32SampleRate, channelConfiguration, audioEncoding);
    		     aduioTarck = new AudioTrack(AudioManager.STREAM_MUSIC,i32SampleRate , channelConfiguration, audioEncoding,  minbufferSize, AudioTrack.MODE_STREAM);
	    		 aduioTarck.setStereoVolume( 1.0f, 1.0f );
	    		 aduioTarck.play();
	    		 bPlay=true;
	    		 // 128 zero bytes are 64 silent 16-bit samples; at 48000 Hz each silence write
	    		 // covers about 1.3 ms.
	    		 dummySilence= new byte[128];
	    		 Arrays.fill(dummySilence, (byte)0);
    		 }
    	    
    		
    	  
    }
    
    private PlayAudio player;
    /**
     * PCM is generated on the caller's thread, and bytes that are queued play in arrival order.
     */
    public void PlayComAirCmd(int iCmd,float fVolume)
    {
    	byte[] byaryPCM=PlayComAir5Cmd(iCmd, 1.0f);
    	if(byaryPCM.length!=1)
    	{	
	    	// The playback task is created when none is running and is reused for later commands.
	    	if(player==null)
	    	{
	    		player = new PlayAudio(i32SampleRate);
	    		player.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		    		 
	    	}
	    	player.SetCommandArray(byaryPCM);
    	}
    }
    
    /**
     * Clears player at once, so the next PlayComAirCmd starts a fresh task while the old one
     * finishes its current write and releases its track.
     */
    public void stop()
    {
    	if(player!=null)
    	    player.Stop();
    	player = null;
    }    
}
