/*
 * Sends the current recording to Dropbox through the DropboxAPI it is given. The file's length is
 * passed up front with the stream.
 */
package com.WelreTix.RecLib;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Uploads the file from RecorderUtils.getRecordingFile() under the name recordingFileName. putFile
 * blocks, so run this off the main thread. Errors are only logged.
 */
final class DropboxUploadTask implements Runnable
{
  final RecordingService service;
  final DropboxAPI api;

  DropboxUploadTask(RecordingService service, DropboxAPI api)
  {
    this.service = service;
    this.api = api;
  }

  public final void run()
  {
    File file = RecorderUtils.getRecordingFile();
    FileInputStream fis = null;
    
    try
    {
      fis = new FileInputStream(file);
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
      // A missing file ends the task without any upload.
      return;
    }
    
    try
    {
      // Both trailing arguments are null, so no parent revision and no progress listener are
      // passed.
      api.putFile(RecorderUtils.recordingFileName, fis, file.length(),
          null, null);
    }
    catch (DropboxException e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        // Closes in every case, whether or not the upload succeeded; fis is non-null here because
        // of the earlier return.
        fis.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }
}
