package ks.cm.antivirus.remotedata;

/** The data-file update settings kept by the defend service, handed to UpdateController. */
public class RemoteDataConfig {
}
