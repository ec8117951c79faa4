#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar, puts its classes with the app's classes, and
# makes R.java for the app and for each AAR's package, plus the resource APK that Robolectric
# reads, with Debian's aapt against Debian's framework-res.apk.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
res=(-S src/main/res)
packages=()
mkdir -p "$target/classes" "$target/generated-sources/r"
for file in "$target"/aar/*.aar; do
    aar="${file%.aar}"
    rm -rf "$aar" && unzip -q -o "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -q -o "$aar/classes.jar" -d "$target/classes" -x 'META-INF/*'
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
