/*
 * Stand-in for the native JFDSConnection library, which reads the flight data and is not
 * available here. Only the natives that JFDSConnectionPFDSource calls are bound. The flight data
 * comes from the text file jfds.txt in the working directory, with lines such as
 * "groundSpeedKnots=245.6" and "bank=-12.5".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static FILE *file = NULL;
static double groundSpeedKnots = 0;
static double bank = 0;

JNIEXPORT jint JNICALL Java_dk_cyvovio_flightdisplay_data_JFDSConnection_open(JNIEnv *env, jobject self)
{
	if (file != NULL)
		fclose(file);
	file = fopen("jfds.txt", "r");
	return file == NULL ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_dk_cyvovio_flightdisplay_data_JFDSConnection_refreshData(JNIEnv *env, jobject self)
{
	char line[256];
	if (file == NULL)
		return -1;
	rewind(file);
	while (fgets(line, sizeof line, file) != NULL)
	{
		char *value = strchr(line, '=');
		if (value == NULL)
			continue;
		*value++ = '\0';
		if (strcmp(line, "groundSpeedKnots") == 0)
			groundSpeedKnots = strtod(value, NULL);
		else if (strcmp(line, "bank") == 0)
			bank = strtod(value, NULL);
	}
	return 0;
}

JNIEXPORT jdouble JNICALL Java_dk_cyvovio_flightdisplay_data_JFDSConnection_getGroundSpeedKnots(JNIEnv *env, jobject self)
{
	return groundSpeedKnots;
}

JNIEXPORT jdouble JNICALL Java_dk_cyvovio_flightdisplay_data_JFDSConnection_getBank(JNIEnv *env, jobject self)
{
	return bank;
}

JNIEXPORT jint JNICALL Java_dk_cyvovio_flightdisplay_data_JFDSConnection_close(JNIEnv *env, jobject self)
{
	if (file != NULL)
		fclose(file);
	file = NULL;
	return 0;
}
