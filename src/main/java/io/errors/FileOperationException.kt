/*
 * An IOException whose constructors build messages from a source and target file with a reason,
 * from a detail message with a status code, or from a fixed out-of-space text around an
 * IndexOutOfBoundsException.
 */
package io.errors

import java.io.File
import java.io.IOException

public open class FileOperationException : IOException {

  /**
   * File "/a", target "/b" and reason "exists" give "/a -> /b: exists"; null parts are left out.
   */
  public constructor(file: File, to: File?, reason: String?) : super(
    StringBuilder().apply {
					append(file.toString())
					if (to != null) {
						append(" -> $to")
					}
					if (reason != null) {
						append(": $reason")
					}
				}.toString()
  )

  public constructor(detailMessage: String?) : super(detailMessage)

  /**
   * E.g. "Upload failed" and 404 give "Upload failed, status code: 404".
   */
  public constructor(detailMessage: String?, statusCode: Int, cause: IOException?) : super(
    "$detailMessage, status code: $statusCode",
    cause
  )

  public constructor(cause: IndexOutOfBoundsException?) : super(
    "CodedOutputStream was writing to a flat byte array and ran out of space.",
    cause
  )
}
