package com.renlalio.exam.upload;

/**
 * The upload handler MainActivity and FileUtils use; its members are those of IUploadHandler.
 */
public class UploadHandler extends IUploadHandler {
}
