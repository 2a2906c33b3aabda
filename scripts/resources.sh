#!/bin/bash
# Puts the classes of the AARs that Maven copied into $1/aars on the class path ($1/classes) and
# makes R for the app and each library with Debian's aapt ($1/generated-sources/r, $1/resources.ap_).
set -e
out=$1
cd "$(dirname "$0")/.."
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/aar"
res=(-S src/main/res)
packages=com.ralnetor.ad.openapi
for aar in "$out"/aars/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out/classes"; fi
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
