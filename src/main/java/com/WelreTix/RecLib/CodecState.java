/*
 * Holds an output byte buffer and how many bytes were written to it.
 */
package com.WelreTix.RecLib;

abstract class CodecState {
                public byte[] output;
                public int outputLength;

                CodecState() {
                }
            }
