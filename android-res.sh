#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by each module in generate-sources:
# unpacks the AARs that maven-dependency-plugin copied to target/aar (their classes into
# target/classes), compiles the app's res with Debian's aapt into target/resources.ap_ and R
# into target/generated-sources/r, adds the assets to it uncompressed (aapt refuses their
# non-ASCII names), and points Robolectric at them (test_config.properties).
# Usage: android-res.sh MODULE_DIR [--non-constant-id | LIBRARY_RES LIBRARY_PACKAGE]
set -euo pipefail
mod=$1; t=$mod/target; shift
flags=(); res=(-S "$mod/src/main/res"); packages=""
if [ "${1:-}" = --non-constant-id ]; then flags+=(--non-constant-id)
elif [ $# -eq 2 ]; then res+=(-S "$1"); packages=$2
fi
manifest=$mod/src/main/AndroidManifest.xml
package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar-unpacked" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
for aar in "$t"/aar/*.aar; do
    d=$t/aar-unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        # unzip exits 11 on a jar that holds only META-INF, and cautions on one that holds none
        [ -f "$jar" ] && { unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*' 2> /dev/null || [ $? -eq 11 ]; }
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && packages=$packages:$(package "$d/AndroidManifest.xml")
done
aapt package -f -m --auto-add-overlay "${flags[@]}" -M "$manifest" \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "${packages#:}"
[ -d "$mod/src/main/assets" ] && python3 - "$t/resources.ap_" "$mod/src/main/assets" <<'PY'
import os, sys, zipfile
with zipfile.ZipFile(sys.argv[1], 'a', zipfile.ZIP_STORED) as apk:
    for folder, _, files in os.walk(sys.argv[2]):
        for name in files:
            path = os.path.join(folder, name)
            apk.write(path, 'assets/' + os.path.relpath(path, sys.argv[2]))
PY
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$t/resources.ap_
android_custom_package=$(package "$manifest")
PROPS
