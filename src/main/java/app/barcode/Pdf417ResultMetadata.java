/*
 * Holds segment and file details for a PDF417 result. Only isLastSegment reads any of them back.
 */
package app.barcode;

public final class Pdf417ResultMetadata
{
  private String addressee;
  /**
   * -1 marks the checksum as not set, so a real checksum of 0 stays distinguishable; fileSize,
   * segmentCount and timestamp use -1 the same way.
   */
  private int checksum = -1;
  private String fileId;
  private String fileName;
  private long fileSize = -1L;
  private boolean lastSegment;
  private int[] optionalData;
  private int segmentCount = -1;
  /**
   * Unlike segmentCount, this defaults to 0, a valid-looking index.
   */
  private int segmentIndex;
  private String sender;
  private long timestamp = -1L;
  
  public boolean isLastSegment()
  {
    return lastSegment;
  }
  
  public void setAddressee(String addressee)
  {
    this.addressee = addressee;
  }
  
  public void setChecksum(int checksum)
  {
    this.checksum = checksum;
  }
  
  public void setFileName(String fileName)
  {
    this.fileName = fileName;
  }
  
  public void setFileId(String fileId)
  {
    this.fileId = fileId;
  }
  
  public void setTimestamp(long timestamp)
  {
    this.timestamp = timestamp;
  }
  
  public void setLastSegment(boolean lastSegment)
  {
    this.lastSegment = lastSegment;
  }
  
  @Deprecated
  public void setOptionalData(int[] optionalData)
  {
    // Stores the caller's array reference, so later changes to that array show through here.
    this.optionalData = optionalData;
  }
  
  public void setSegmentCount(int segmentCount)
  {
    this.segmentCount = segmentCount;
  }
  
  public void setSegmentIndex(int segmentIndex)
  {
    this.segmentIndex = segmentIndex;
  }
  
  public void setSender(String sender)
  {
    this.sender = sender;
  }
  
  public void setFileSize(long fileSize)
  {
    this.fileSize = fileSize;
  }
}
