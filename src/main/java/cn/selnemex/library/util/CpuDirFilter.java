/*
 * Accepts names of exactly "cpu" plus one digit, so "cpu0" through "cpu9" pass while "cpu10" or
 * "cpufreq" do not.
 */
package cn.selnemex.library.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

final class CpuDirFilter implements FilenameFilter {
    @Override
    public boolean accept(File file, String name) {
        return Pattern.matches("cpu[0-9]", name); // find cpu dir "cpu0", "cpu1"
    }
}
