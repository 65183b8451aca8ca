// Rewrites the pre-AndroidX AARs (android.support.* references) to AndroidX with the Jetifier.
// Arguments: input folder, output folder, then the AAR file names to rewrite.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        Set<FileMapping> files = new HashSet<>();
        for (int i = 2; i < args.length; i++) {
            File to = new File(args[1], args[i]);
            if (!to.exists()) files.add(new FileMapping(new File(args[0], args[i]), to));
        }
        if (files.isEmpty()) return;
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        processor.transform2(files, true, false);
    }
}
