package radio.fm.web.tra.business.web;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves a remote stream to a file on a worker thread. Player changes are posted through a Handler.
 */
public class StreamingMediaPlayer {

	private Context context;
	/**
	 * Bound to the looper of the constructing thread, so build this on the main thread for posts
	 * to run there.
	 */
	private final Handler handler = new Handler();
	private MediaPlayer mediaPlayer;
	private int counter = 0;
	private volatile boolean isInterrupted;

	InputStream inputStream;

	FileOutputStream out;
	SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH-mm-ss");


	public StreamingMediaPlayer(Context context) {
		this.context = context;
	}

	/**
	 * Download the media in a background thread.
	 */
	public void startStreaming(final String mediaUrl, final String directoryName) throws IOException {
		Runnable r = new Runnable() {
			public void run() {
				try {
					// An IOException ends the worker thread after logging and never reaches the
					// caller.
					downloadAudioIncrement(mediaUrl,directoryName);
				} catch (IOException e) {
					Log.e(getClass().getName(), "Unable to initialize the MediaPlayer for fileUrl=" + mediaUrl, e);
					return;
				}
			}
		};

		new Thread(r).start();
	}

	/**
	 * Download the url stream to a file in the music directory, until the end of the stream or an interruption
	 */
	public void downloadAudioIncrement(String mediaUrl, String directoryName) throws IOException {
		URLConnection cn = new URL(mediaUrl).openConnection();
		cn.connect();
		inputStream = cn.getInputStream();

		if (inputStream == null) {
			Log.e(StreamingMediaPlayer.class.getName(), "Unable to create InputStream for mediaUrl:" + mediaUrl);
		}

		String path = context.getExternalFilesDirs(Environment.DIRECTORY_MUSIC)[0].getPath()+"/"+directoryName+"/";
		File dir = new File(path);
		if (!dir.exists()){
			dir.mkdirs();

		}

		// The name follows directoryName_dd-MM-yyyy HH-mm-ss.mp3, so two starts in the same second
		// share one file.
		downloadingMediaFile = new File(path, directoryName +"_"+sdf.format(new Date())+ ".mp3");
		downloadingMediaFile.createNewFile();
		out = new FileOutputStream(downloadingMediaFile);
		byte[] buf = new byte[16384];
		int totalBytesRead = 0;
		// Stops at end of stream or after interrupt(), checked only between 16384-byte reads, so a
		// blocked read still waits.
		do {
			int numread = inputStream.read(buf);
			if (numread <= 0) {
				break;
			}
			out.write(buf, 0, numread);
			totalBytesRead += numread;
			int kilobytesRead = totalBytesRead / 1000;
		} while (validateNotInterrupted());
		inputStream.close();
		out.close();
		// An interrupted download is never handed to the player.
		if (validateNotInterrupted()) {
			fireDataFullyLoaded();
		}
	}

	private boolean validateNotInterrupted() {
		if (isInterrupted) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Transfer buffered data to the MediaPlayer. Interacting with a MediaPlayer on a non-main UI thread can cause
	 * thread-lock and crashes so this method should always be called using the Handler created on the main thread.
	 */
	private void transferBufferToMediaPlayer() {
		try {
			// First determine if we need to restart the player after
			// transferring data...e.g. perhaps the user pressed pause
			// With no player yet (the first transfer), the new one starts playing.
			boolean wasPlaying = mediaPlayer == null || mediaPlayer.isPlaying();
			int curPosition = mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
			if (mediaPlayer != null) mediaPlayer.pause();

            File bufferedFile = downloadingMediaFile;

			// Create a new media player
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(bufferedFile.getAbsolutePath());
			mediaPlayer.prepare();
			mediaPlayer.seekTo(curPosition);

			// Playback also restarts when within 1000 ms of the end.
			boolean atEndOfFile = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() <= 1000;
			if (wasPlaying || atEndOfFile) {
				mediaPlayer.start();
			}
		} catch (Exception e) {
			Log.e(StreamingMediaPlayer.class.getName(), "Error updating to newly loaded content.", e);
		}
	}

	/**
	 * Use the Handler to transfer the data to the MediaPlayer from the main UI thread.
	 */
	private void fireDataFullyLoaded() {
		Runnable r = new Runnable() {
			public void run() {
				transferBufferToMediaPlayer();
			}
		};
		handler.post(r);
	}

	private File downloadingMediaFile;

	/**
	 * Sets the flag the download loop polls. It does not close the stream.
	 */
	public void interrupt() {
		isInterrupted = true;
		validateNotInterrupted();
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public FileOutputStream getOut() {
		return out;
	}
}
