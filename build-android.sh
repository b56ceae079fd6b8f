#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the support library AARs, makes R with Debian's aapt,
# writes the file through which Robolectric finds the resources and makes the key store of the
# backend stand-in's HTTPS certificate, which the test JVM trusts (pom.xml, surefire).
set -euo pipefail
out=${1:-target}
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

res_args=(-S src/main/res)
packages=()
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$(realpath "$aar")")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$out/classes" && jar xf "$(realpath "$jar")")
        done
        rm -rf "$out/classes/META-INF"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

for aar in "$out"/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    dir="$out/test-aars/$(basename "$aar" .aar | sed 's/.*\.//')"
    [ -d "$dir" ] || { mkdir -p "$dir"; (cd "$dir" && jar xf "$(realpath "$aar")"); }
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$framework" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$extra"
# Manifest.java is kept in src/ (the custom permissions); aapt's copy would be a duplicate.
rm -f "$out/generated-sources/r/cn/talneren/study/Manifest.java"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$(realpath "$out/resources.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_custom_package=cn.talneren.study
EOF

if [ ! -f "$out/backend-tls.p12" ]; then
    keytool -genkeypair -alias backend -keyalg EC -groupname secp256r1 -dname CN=backend -validity 3650 \
        -ext SAN=dns:*.learnhub.example,dns:*.medstudy.example,dns:*.study-platform.example,dns:*.learnapp.example,dns:*.study.example \
        -storetype PKCS12 -keystore "$out/backend-tls.p12" -storepass backend -keypass backend
fi
