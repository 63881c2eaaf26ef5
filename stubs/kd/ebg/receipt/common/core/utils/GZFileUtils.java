// Stand-in for the receipt platform: unpacks a tar archive with commons-compress.
package kd.ebg.receipt.common.core.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public class GZFileUtils {
    public static boolean unTarFiles(String tarPath, String destDir) {
        Path dest = new File(destDir).toPath();
        try (InputStream in = Files.newInputStream(Path.of(tarPath));
             TarArchiveInputStream tar = new TarArchiveInputStream(in)) {
            Files.createDirectories(dest);
            TarArchiveEntry entry;
            while ((entry = tar.getNextEntry()) != null) {
                Path target = dest.resolve(entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    Files.copy(tar, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
