#!/bin/bash
# Called by Maven (generate-sources): puts the classes of the AARs that maven-dependency-plugin
# copied on the class path, and links src/main/res with their res through Debian's aapt, which
# writes R.java (app and libraries) and target/resources.ap_ (read by Robolectric).
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
res=()
pkgs=()
for aar in "$T"/test-aar/*.aar; do
    name=$(basename "$aar" .aar)
    d="$T/aar-x/$name"
    unzip -qo "$aar" -d "$d"
    out="$T/test-classes"
    if [ -f "$T/aar/$name.aar" ]; then out="$T/classes"; fi
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    if [ "$out" = "$T/classes" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt 10 takes no <id name="x"/> shorthand in values.
        { grep -rlZ '<id name=' "$d/res" || true; } | xargs -0 -r sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g'
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F "$T/resources.ap_"
