package com.peldetro.base.suzhou;

/**
 * Reply whose content nobody reads: only its arrival (and the envelope status) matters.
 */
public class StudentClassExistResult {
}
