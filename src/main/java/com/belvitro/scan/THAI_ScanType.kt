/*
 * Names the four face-scan engines a scan can use.
 */
package com.belvitro.scan

enum class THAI_ScanType {
    ARCSOFT, GOOGLE, NCNN, SEETA
}
