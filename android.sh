#!/bin/sh
# The Android steps Maven lacks, run by pom.xml before compiling: unpacks the AARs that
# dependency:copy-dependencies left in target/aar (test-only ones in target/aar-test), makes R with
# Debian's aapt and writes the test config from which Robolectric reads the app's resources.
set -e
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-x
mkdir -p $t/aar-x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=""
pkgs=""
for aar in $t/aar-test/*.aar; do
    n=$(basename "$aar")
    d=$t/aar-x/$n
    unzip -qo "$aar" -d "$d"
    out=$t/test-classes
    if [ -f "$t/aar/$n" ]; then
        out=$t/classes
        [ -d "$d/res" ] && res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $out
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
    -J $t/generated-sources/r --extra-packages "${pkgs#:}" -F $t/resources.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_custom_package=com.drarinex.colorscreen.contacts
END
