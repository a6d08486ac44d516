/*
 * Lists three sound settings: SILENT, SYSTEM_DEFAULT and MYRINGTONG.
 */
package com.telmelio.babycare.activity;

enum MusicType {
	SILENT, SYSTEM_DEFAULT, MYRINGTONG
}
